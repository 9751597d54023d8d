/*
 * Relays notice-list change events from the sync manager to the pager adapter, which rebuilds its
 * channel list and notifies the pager.
 */
package unnamed;

class ChannelDataListener implements NoticeChangeListener {
	final ChannelPagerAdapter adapter;

	ChannelDataListener(ChannelPagerAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onNoticesChanged() {
		this.adapter.refreshChannels();
	}
}
