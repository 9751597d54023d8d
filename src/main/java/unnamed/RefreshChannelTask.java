/*
 * Run 200 ms after refreshChannelLater. It activates the current page with a pull only if the
 * channel is still the shown page, so swiping away first skips the refresh.
 */
package unnamed;

class RefreshChannelTask implements Runnable {
	final NaviChannelFragment fragment;
	
	final Channel2 channel;
	
	RefreshChannelTask(NaviChannelFragment fragment, Channel2 channel) {
		this.fragment = fragment;
		this.channel = channel;
	}

	@Override
	public void run()
	{
		if (fragment.pagerAdapter != null && fragment.pager != null
				&& fragment.pagerAdapter.indexOfChannel(channel.id) == fragment.pager
				.getCurrentItem()) {
			fragment.setCurrentPageActive(true);
		}
	}
}
