/*
 * Reacts to a tab click in NaviChannelFragment. It logs the clicked channel's id, and if that tab
 * is already showing, it reactivates the page without a pull.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

class ChannelClickHandler implements ChannelClickListener2 
{
	final NaviChannelFragment fragment;
	
	ChannelClickHandler(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void onTabClicked(int position) {
		Channel2 channel = fragment.pagerAdapter.getChannel(position);
		if (channel == null) {
			return;
		}
		ActionTracker.trackActionWithKeyValue(HipuApplication.getInstance(),
				"navi_click_channel", "channel_id", channel.id);
		if (position == fragment.pager.getCurrentItem()) {
			fragment.setCurrentPageActive(false);
		}
	}
}
