/*
 * Shows the explore screen as a list of cards built from channel exploration data. The data comes
 * first from the session feed cache and is fetched when the cache has no channels or a refresh
 * event is enabled. onCreateView inflates a day or night layout, wires the refresh and search
 * buttons and calls setupList; requestData starts one request at a time, and ExploreDataCallback
 * stores the result and calls refreshView. refreshView rebuilds the cards that ExploreCardAdapter
 * turns into rows through the get*View methods, and the paused flag keeps the callback away from
 * the views between stop and resume.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.xiaomi.mistatistic.sdk.MiStatInterface;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.explore.card.ExploreCardHeader;
import com.wellatro.kepu.ui.explore.card.ExploreCardRank;
import com.wellatro.kepu.ui.explore.card.ExploreCardXChannelItem;

import java.util.LinkedList;

public class ExploreFragment extends TrackedFragment {
	private static final String TAG = ExploreFragment.class.getSimpleName();
	
	boolean nightMode = false;
	View rootView = null;
	ListView listView = null;
	ExploreCardData channelData = null;
	LinkedList<ExploreCardItem> cards = new LinkedList<ExploreCardItem>();

	/**
	 * Set on stop or destroy and cleared on resume; while it is set, the data callback leaves the
	 * views alone and onResume redraws them afterwards.
	 */
	boolean paused = false;
	/**
	 * Blocks a second request until ExploreDataCallback clears it.
	 */
	boolean loading = false;
	int scrollIndex = 0;

	View progressView = null;
	View emptyView = null;
	View refreshButton = null;

	LayoutInflater inflater = null;
	
	public ExploreFragment() {
		super();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		paused = false;
		refreshView();
		MiStatInterface.recordCountEvent(pageName, "onResume");
	}

	@Override
	public void onStop() {
		super.onStop();
		paused = true;
	}
	
	@Override
	public void onDestroy() {
		paused = true;
		super.onDestroy();
	}

	String channelId = null;
	TaskListener callback = new ExploreDataCallback(this);
	BaseAdapter adapter = new ExploreCardAdapter(this);
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		pageName = "uiExploreV3";
		
		// On API levels above 14, when the translucent status bar is applied, the content
		// background is painted to match the night or day theme.
		if (Build.VERSION.SDK_INT > 14) {
			if (HipuApplication.getInstance().nightMode) {
				if (HipuApplication.applyTranslucentStatusBar(getActivity(), false)) {
					getActivity().getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.background_night_mode));
				}
			} else {
				if (HipuApplication.applyTranslucentStatusBar(getActivity(), false)) {
					getActivity().getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(getResources().getColor(R.color.text_color));
				}
			}
		}

		if (!CompatUtil.skipStatusBarPadding()) {
			int statusBarHeight = HipuApplication.getInstance().getStatusBarHeight();
			getActivity().getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, statusBarHeight, 0, 0);
		}
		
		// Needs an arguments bundle; this id goes into every exploration request.
		channelId = getArguments().getString("currentChnId");
		nightMode = HipuApplication.getInstance().nightMode;
		
		if (nightMode) {
			rootView = inflater.inflate(R.layout.fragment_explore_card_night, container, false);
		} else {
			rootView = inflater.inflate(R.layout.fragment_explore_card, container, false);
		}
		
		View xxHeader = rootView.findViewById(R.id.list_header);
		View searchView = xxHeader.findViewById(R.id.search_event_btn);

		listView = (ListView) rootView.findViewById(R.id.list);
		
		progressView = rootView.findViewById(R.id.progress);
		emptyView = rootView.findViewById(R.id.empty_hint);
		refreshButton = emptyView.findViewById(R.id.explore_refresh);
		refreshButton.setOnClickListener(new ExploreRefreshClickListener(this));		
		
		searchView.setOnClickListener(new ExploreSearchClickListener(this));

		// Must be set before setupList, because the adapter and the get*View methods inflate rows
		// through this field.
		this.inflater = LayoutInflater.from(getActivity());
		setupList();

	    ActionTracker.trackSimpleAction("PageExploreV3");

		return rootView;
	}

	/**
	 * v3: setup listview
	 */
	private void setupList() {
		listView.setAdapter(adapter);

		// A cached feed with at least one channel is shown at once; otherwise the progress view
		// stays visible until the request returns.
		channelData = UserSession.getInstance().feedCache;
		if (channelData == null || channelData.channels.size() < 1) {
			progressView.setVisibility(View.VISIBLE);
			requestData();
		} else {
			// Even with a usable cache, a fresh request is made while this event is enabled; the
			// callback marks the event done on success.
			if (Analytics.isEnabled(AnalyticsEvent.EXPLORE_DATA_REFRESH, false)) {
				requestData();
			}
			
			refreshView();
		}
	}
	
	public void onHide() {
	}
	
	public void requestData() {
		if (!loading) {
			ChannelExploration task = new ChannelExploration(this.callback);
			task.setChannelId(this.channelId);
			task.tryStart();
			loading = true;
		}
	}
	
	/**
	 * v3: refresh ui
	 */
	final void refreshView() {
		// Without data nothing changes; the empty hint is hidden only once there is at least one
		// card.
		if (channelData != null) {
			rebuildCards();
			if (cards.size() > 0) {
				emptyView.setVisibility(View.GONE);
			}
			adapter.notifyDataSetChanged();
		}
	}
	
	private void rebuildCards() {
		// The order is fixed: a header card if there are headers, a rank card if there are ranks,
		// then a section header and one card per channel. For example, 3 headers, no ranks and 2
		// channels give HEADER, XCHANNEL_HEADER, XCHANNEL, XCHANNEL.
		cards.clear();
		if (channelData.headers != null && channelData.headers.size() > 0) {
			ExploreCardItem item = new ExploreCardItem(ExploreCardType.HEADER);
			cards.add(item);
		}
		
		if (channelData.ranks != null && channelData.ranks.size() > 0) {
			ExploreCardItem item = new ExploreCardItem(ExploreCardType.RANK);
			cards.add(item);
		}
		
		if (channelData.channels != null && channelData.channels.size() > 0) {
			ExploreCardItem item = new ExploreCardItem(ExploreCardType.XCHANNEL_HEADER);
			cards.add(item);
			for (int i = 0; i < channelData.channels.size(); i++) {
				item = new ExploreCardItem(ExploreCardType.XCHANNEL);
				item.data = channelData.channels.get(i);
				cards.add(item);
			}
		}
		
	}
	
	public View getHeaderView(ExploreCardItem item, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			view = inflater.inflate(R.layout.explore_card_header, parent, false);
		}
		// The cast holds because the list recycles a row only for the same view type; the single
		// header row receives the whole header list.
		ExploreCardHeader header = (ExploreCardHeader) view;
		header.setData(channelData.headers);
		return view;
	}
	
	public View getRankView(ExploreCardItem item, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (nightMode) {
				view = inflater.inflate(R.layout.explore_card_rank_night, parent, false);
			} else {
				view = inflater.inflate(R.layout.explore_card_rank, parent, false);
			}
		}
		
		ExploreCardRank rank = (ExploreCardRank) view;
		rank.setData(channelData.ranks);
		
		return view;
	}
	
	public View getXChannelView(ExploreCardItem item, View convertView, ViewGroup parent) {
		View view = convertView;
		if (view == null) {
			if (nightMode) {
				view = inflater.inflate(R.layout.explore_card_xchannel_item_night, parent, false);
			} else {
				view = inflater.inflate(R.layout.explore_card_xchannel_item, parent, false);
			}
		}

		ExploreCardXChannelItem channelItem = (ExploreCardXChannelItem) view;
		// Each channel row binds the channel that rebuildCards stored in item.data.
		channelItem.setData(item.data);
		
		return view;
	}
}
