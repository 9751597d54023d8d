/*
 * Hosts the channel pager with its tab strip, title view and tip popups. onCreateView wires the
 * ViewPager, tab strip and ChannelPagerAdapter together and attaches the small listener classes,
 * which call back into this fragment's package-private fields and methods. onResume refreshes
 * channels, moves to a pending or current channel, and schedules delayed tasks on the shared
 * handler. The refresh and record tasks re-check the current page before acting. Location
 * switching flows from showLocationSwitchDialog through LocationSwitchListener to
 * requestCityReset.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.navibar.PagerSlidingTabStrip;

/**
 * The fragment for channels
 */
public class NaviChannelFragment extends TrackedFragment 
{
	private static final String TAG = NaviChannelFragment.class.getSimpleName();

	/**
	 * Package-private so the listener and task classes in this package can use it; null until
	 * onCreateView.
	 */
	ViewPager pager;

	ChannelPagerAdapter pagerAdapter;

	PagerSlidingTabStrip tabStrip;

	TextView channelNameView;

	/**
	 * One handler for all delayed tasks; it runs them on the looper of the thread that created the
	 * fragment.
	 */
	Handler handler = new Handler();

	long lastTime;

	/**
	 * Channel to select on the next onResume; cleared once applied.
	 */
	private String pendingChannelId;

	private PopupWindow channelTipPopup;

	private PopupWindow refreshTipPopup;

	/**
	 * Anchor for the channel tip popup and target of edit clicks.
	 */
	private View tabAnchor;

	private PopupWindow menuPopup;

	private ChannelClickListener2 channelClickListener = new ChannelClickHandler(this);

	private ViewPager.OnPageChangeListener pageChangeListener = new NaviPageChangeListener(this);

	public NaviChannelFragment() {
	}

	/**
	 * A null channel, or one whose refresh is not due, schedules nothing; otherwise a
	 * RefreshChannelTask runs after 200 ms.
	 */
	void refreshChannelLater(Channel2 channel) {
		// the "-999" channel follows the popular-news refresh setting
		if (channel != null && (channel.id.equals("-999")
				? RefreshTimer.isExpired(RefreshType.POPULAR_NEWS, false)
				: channel.needsRefresh())) {
			handler.postDelayed(new RefreshChannelTask(this, channel), 200);
		}
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) 
	{
		this.pageName = "uiNaviChn";

		// On SDK above 14, when a translucent status bar is applied, the content background is
		// painted with the night color or the action bar color.
		if (Build.VERSION.SDK_INT > 14) {
			if (HipuApplication.getInstance().nightMode) {
				if (HipuApplication.applyTranslucentStatusBar(getActivity(), false)) {
					getActivity().getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(
							getResources().getColor(R.color.common_bg_night_color));
				}
			} else {
				if (HipuApplication.applyTranslucentStatusBar(getActivity(), false)) {
					getActivity().getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(
							getResources().getColor(R.color.ACTIONBAR_COLOR));
				}
			}
		}
		// Pads the content down by the status bar height unless CompatUtil says to skip it.
		if (!CompatUtil.skipStatusBarPadding()) {
			int statusBarHeight = HipuApplication.getInstance().getStatusBarHeight();
			getActivity().getWindow().getDecorView()
					.findViewById(android.R.id.content).setPadding(0, statusBarHeight, 0, 0);
		}

		View parentView;
		if (HipuApplication.getInstance().nightMode) {
			parentView = inflater.inflate(R.layout.channels_night, group, false);
		} else {
			parentView = inflater.inflate(R.layout.channels, group, false);
		}

		pager = (ViewPager) parentView.findViewById(R.id.pager);
		tabStrip = (PagerSlidingTabStrip) parentView.findViewById(R.id.tab_strip);
		tabStrip.setOnTabClickListener(channelClickListener);
		tabStrip.setOnPageChangeListener(pageChangeListener);

		// The pager gets its adapter before the tab strip is bound to it, and the adapter
		// listeners are attached once the adapter exists.
		pagerAdapter = new ChannelPagerAdapter(getChildFragmentManager(), getActivity(), this);
		pager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(pager);

		pagerAdapter.setRefreshListener(new ChannelTabCallback(this));

		pagerAdapter.setChangeListener(new ChannelNameCallback(this));

		tabAnchor = parentView.findViewById(R.id.tab_anchor);
		tabAnchor.setOnClickListener(new ChannelEditClickListener(this));

		channelNameView = (TextView) parentView.findViewById(R.id.titlearea);
		// Clicks on the title view go to SearchClickListener2.
		channelNameView.findViewById(R.id.titlearea).setOnClickListener(new SearchClickListener2(this));

		ActionTracker.trackSimpleAction("NaviChannelFragment");
		return parentView;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		if (pagerAdapter != null) {
			pagerAdapter.refreshChannels();
		}

		if (TipStore.getInstance().isTipPending("tip_recommend_friends")) {
			showRecommendFriendsTip();
			TipStore.getInstance().markTipShown("tip_recommend_friends");
		}

		// With no pending channel the current one is chosen again, so every resume reselects a
		// page and may schedule its refresh.
		if (this.pendingChannelId == null) {
			this.pendingChannelId = this.getCurrentChannelId();
		}
		if (this.pendingChannelId != null) {
			int index = pagerAdapter.indexOfChannel(this.pendingChannelId);
			pager.setCurrentItem(index);
			this.pendingChannelId = null;

			this.refreshChannelLater(pagerAdapter.getChannel(index));
		}

		// ReloadRunnable runs after 1000 ms; RefreshRunnable runs after 5000 ms only while the
		// home refresh tip is still pending.
		handler.postDelayed(new ReloadRunnable(this), 1000);
		if (TipStore.getInstance().isTipPending("tip_show_home_refresh")) {
			handler.postDelayed(new RefreshRunnable(this), 5000);
		}

		// Clears the shown channel's history mark even when the selected page did not change.
		onPageChosen(getCurrentPosition());

		channelNameView.setText(pagerAdapter.getSearchHint(getCurrentChannelId()));
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Unregisters the adapter's listener and closes every popup, so none stays open after the
	 * views are gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		pagerAdapter.unregisterListener();
		dismissChannelTip();
		dismissRefreshTip();
		dismissMenuPopup();
	}

	private void showRecommendFriendsTip() {
	}

	/**
	 * Redraws the tabs, whose titles and icons may have changed since the view was built.
	 */
	void reload() {
		if (tabStrip != null) {
			tabStrip.refreshTabs();
		}
	}

	/**
	 * Takes effect at the next onResume, which selects that channel and then clears it.
	 */
	public void setPendingChannel(String channelId) 
	{
		pendingChannelId = channelId;
	}

	/**
	 * Null before the view is built or when the adapter has no channel at the current position.
	 */
	public String getCurrentChannelId() 
	{
		String channelId = null;
		if (pager != null && pagerAdapter != null) {
			int position = pager.getCurrentItem();
			Channel2 channel = pagerAdapter.getChannel(position);
			channelId = channel == null ? null : channel.id;
		}
		return channelId;
	}

	/**
	 * Falls back to 0 before the view is built.
	 */
	public int getCurrentPosition() 
	{
		return pager == null || pagerAdapter == null
				? 0 : pager.getCurrentItem();
	}

	/**
	 * Passes pullList to the current page's activate. Tab re-clicks pass false and
	 * RefreshChannelTask passes true.
	 */
	public void setCurrentPageActive(boolean pullList) 
	{
		if (pager == null || pagerAdapter == null) {
			return;
		}
		int position = pager.getCurrentItem();
		BaseFragment fragment = pagerAdapter.getFragmentAt(position);
		if (fragment != null) {
			fragment.activate(pullList);
		}
	}

	/**
	 * Called by SwitchChannelTask once a page has stayed selected for 3 s.
	 */
	final void startRecord() 
	{
		if (pager == null || pagerAdapter == null) {
			return;
		}
		int position = pager.getCurrentItem();
		BaseFragment fragment = pagerAdapter.getFragmentAt(position);
		if (fragment != null) {
			Logger2.log(TAG, "startToRecord " + position);
			fragment.startRecord();
		}
	}

	/**
	 * Shows only while no channel tip is open. The popup takes the drawable's intrinsic size and
	 * drops below tabAnchor, shifted left by its width minus 18 dp. For example, at density 2 with
	 * a 200 px width, dx is 36, so the offsets are -164 and -14. It closes after 3 s.
	 */
	final void showChannelTip() 
	{
		if (channelTipPopup == null) {
			Activity activity = getActivity();
			if(activity == null || activity.isFinishing()){
				return;
			}
			ImageView view = new ImageView(activity);
			view.setImageResource(R.drawable.revise_channnel);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			view.setBackgroundColor(Color.TRANSPARENT);
			view.setLayoutParams(lp);
			final float numberToPixels2 = HipuApplication.getInstance().getDisplayMetrics().density;
			final int width = view.getDrawable().getIntrinsicWidth();
			final int height = view.getDrawable().getIntrinsicHeight();
			int dx = (int) (18 * numberToPixels2);
			int dy = (int) (7 * numberToPixels2);
			channelTipPopup = new PopupWindow(view, width, height);
			channelTipPopup.setOutsideTouchable(true);
			channelTipPopup.showAsDropDown(tabAnchor, -(width - dx), -dy);
			handler.postDelayed(new DismissChannelTipTask(this), 3000);
		}
	}

	/**
	 * Clearing the field lets a later showChannelTip create a new popup.
	 */
	final void dismissChannelTip() {
		if (channelTipPopup != null) {
			channelTipPopup.dismiss();
			channelTipPopup = null;
		}
	}

	private void dismissMenuPopup() {
		if (menuPopup != null) {
			menuPopup.dismiss();
			menuPopup = null;
		}
	}

	/**
	 * Shows only while no refresh tip is open. The popup is placed at the bottom center of the
	 * pager's window. At density 2 with a 120 px height, x is 26 and y is 120 - 80 = 40. It closes
	 * after 3 s.
	 */
	final void showRefreshTip() {
		if (refreshTipPopup != null) {
			return;
		}
		Activity activity = getActivity();
		if(activity == null || activity.isFinishing()){
			return;
		}
		ImageView view = new ImageView(activity);
		view.setImageResource(R.drawable.revise_refresh_icon);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		view.setBackgroundColor(Color.TRANSPARENT);
		view.setLayoutParams(lp);
		final float numberToPixels2 = HipuApplication.getInstance().getDisplayMetrics().density;
		final int width = view.getDrawable().getIntrinsicWidth();
		final int height = view.getDrawable().getIntrinsicHeight();
		refreshTipPopup = new PopupWindow(view, width, height);
		refreshTipPopup.setOutsideTouchable(true);
		int x = (int) (13 * numberToPixels2);
		int y = height - (int) (40 * numberToPixels2);
		refreshTipPopup.showAtLocation(pager, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
		handler.postDelayed(new HideRefreshTipTask(this), 3000);
	}

	final void dismissRefreshTip() {
		if (refreshTipPopup != null) {
			refreshTipPopup.dismiss();
			refreshTipPopup = null;
		}
	}

	/**
	 * If the channel is in the application's history, removes it and redraws the tabs.
	 */
	void onPageChosen(int position) {
		Channel2 channel = pagerAdapter.getChannel(position);
		if (channel == null) {
			return;
		}
		if (HipuApplication.getInstance().containsHistory(channel.id)) {
			HipuApplication.getInstance().removeFromHistory(channel.id);
			if (tabStrip != null) {
				tabStrip.refreshTabs();
			}
		}
	}

	/**
	 * Shows nothing unless channelId is the current channel (ignoring case) and the user has no
	 * local channel similar to the detected city; the button choices go to LocationSwitchListener.
	 */
	final void showLocationSwitchDialog(String cityName, String cityCode, String cityLabel, final String channelId) {
		if (getCurrentChannelId() == null || !getCurrentChannelId().equalsIgnoreCase(channelId)) {
			return;
		}
		Channel2 channel = new Channel2();
		channel.name = cityName;
		channel.type = "local";
		if (UserSession.getInstance().getCurrentUserData().containsSimilar(channel)) {
			return;
		}
		new TwoButtonDialogBuilder()
				.setButtonTexts(getString(R.string.location_not_now), getString(R.string.location_change_to, cityName))
				.setTitle(getString(R.string.location_change_default))
				.setMessage(getString(R.string.location_change_tip))
				.setListener(new LocationSwitchListener(this, cityLabel, channelId, cityName, cityCode))
				.build(getActivity()).show();
		ActionTracker.trackSimpleAction("locationSwitchDialog");
	}

	/**
	 * With reset true the new city is sent; with false only the channel id goes to setChannelId.
	 * CityResetCallback acts on the response only when reset is true.
	 */
	final void requestCityReset(boolean reset, String cityLabel, final String channelId, String cityName, String cityCode) {
		SwitchLocationRequest request = new SwitchLocationRequest(new CityResetCallback(this, reset, channelId, cityName));
		if (reset) {
			request.setLocation(channelId, cityName, cityCode);
		} else {
			request.setChannelId(channelId);
		}
		request.tryStart();
	}
}
