/*
 * Reacts to pager movement for NaviChannelFragment. While scrolling, it works out which page is
 * coming into view and asks it to prepare content. On selection, it logs the switch, prepares the
 * page, schedules SwitchChannelTask after 3 s, updates the title hint, may show the channel tip,
 * hooks local pages to LocalChannelCallback, and asks the fragment to refresh. Scroll state
 * changes tell nearby pages whether lists are idle or moving.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;

class NaviPageChangeListener implements ViewPager.OnPageChangeListener {
	/**
	 * Page judged to be coming into view; written in onPageScrolled and read for the drag and
	 * settle states.
	 */
	private int lastPosition;
	
	final NaviChannelFragment fragment;
	
	NaviPageChangeListener(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
	{
		// A left page before the current one means a leftward move, so the incoming page is
		// position; otherwise it is position + 1. For example, with current page 3, position 2
		// gives 2 and position 3 gives 4.
		if (position < fragment.getCurrentPosition()) {
			lastPosition = position;
		} else {
			lastPosition = position + 1;
		}
		boolean actived = false;
		// The incoming page is prepared once more than 10% of it shows: an offset above 0.1 when
		// moving right, or below 0.9 when moving left.
		if (lastPosition < fragment.pagerAdapter.getCount() && lastPosition >=0) {
			if(lastPosition > position && positionOffset > 0.1){
				actived = true;
			}
			if(lastPosition <= position && positionOffset < 0.9){
				actived = true;
			}
		}
		if (actived) {
			BaseFragment fragment2 = fragment.pagerAdapter.getFragmentAt(lastPosition);
			if (fragment2 != null) {
				fragment2.prepareContent();
			}
		}
	}

	@Override
	public void onPageSelected(final int position) {
		ActionTracker.trackSimpleAction("navi_switch_channel");
		BaseFragment fragment2 = fragment.pagerAdapter.getFragmentAt(position);
		if (fragment2 != null) {
			if (position > 0) {
				fragment2.prepareContent();
			}
		}
		// Posted on every selection; the task records only if this position is still current 3 s
		// later.
		fragment.handler.postDelayed(new SwitchChannelTask(this, position), 3000);
		Channel2 channel = fragment.pagerAdapter.getChannel(position);
		if (channel != null) {
			fragment.channelNameView.setText(fragment.pagerAdapter
					.getSearchHint(channel.id));
			if ("g0".equals(channel.id) || "g1".equals(channel.id)) {
				ActionTracker.trackSimpleAction("switchToEmptyGroup");
			} else if (channel != null && "picture".equals(channel.type)) {
				String tag = fragment.getString(R.string.beauty_tab_id);
				if (!TextUtils.isEmpty(tag) && tag.equals(channel.name)) {
					ActionTracker.trackSimpleAction("switchToBeautyChannel");
				}
			} else {
				// The channel tip is offered only for channels outside the two special branches
				// above and never on the first page.
				if (position != 0 && TipStore.getInstance().isTipPending("tip_show_pull_down_arrow")) {
					fragment.showChannelTip();
				}
			}
			if (channel.type.equalsIgnoreCase("local")
					&& fragment2 instanceof LocalChannelPage) {
				((LocalChannelPage)fragment2).setLocalCityListener(new LocalChannelCallback(this, channel));
			}
		}
		// Runs even when the channel is null; onPageChosen and refreshChannelLater both ignore a
		// missing channel.
		fragment.onPageChosen(position);
		fragment.refreshChannelLater(channel);
	}

	/**
	 * States 0, 1 and 2 are ViewPager's idle, dragging and settling. On idle, the current page
	 * gets 0 and the pages two away get -1; dragging gives the incoming page 0, and settling gives
	 * it 1.
	 */
	@Override
	public void onPageScrollStateChanged(int state) {
		if (state == 0) {
			if (fragment.pager == null || fragment.pagerAdapter == null) {
				return;
			}
			int position = fragment.pager.getCurrentItem();
			BaseFragment fragment2 = fragment.pagerAdapter.getFragmentAt(position);
			if (fragment2 != null) {
				fragment2.onListScrollState(0);
			}
			fragment2 = fragment.pagerAdapter.getFragmentAt(position + 2);
			if( fragment2 != null)
				fragment2.onListScrollState(-1);
			fragment2 = fragment.pagerAdapter.getFragmentAt(position - 2);
			if( fragment2 != null)
				fragment2.onListScrollState(-1);
		} else if (state == 1) {
			if (fragment.pagerAdapter != null) {
				BaseFragment fragment2 = fragment.pagerAdapter.getFragmentAt(lastPosition);
				if (fragment2 != null) {
					fragment2.onListScrollState(0);
				}
			}
		} else if (state == 2) {
			if (fragment.pagerAdapter != null) {
				BaseFragment fragment2 = fragment.pagerAdapter.getFragmentAt(lastPosition);
				if (fragment2 != null) {
					fragment2.onListScrollState(1);
				}
			}
		}
	}
}
