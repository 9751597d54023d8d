/*
 * Redraws the fragment's tab strip each time the pager adapter reports that its channels were
 * refreshed.
 */
package unnamed;

class ChannelTabCallback implements ChannelRefreshListener {
	final NaviChannelFragment fragment;
	
	ChannelTabCallback(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onChannelsRefreshed() 
	{
		fragment.tabStrip.refreshTabs();
	}
}
