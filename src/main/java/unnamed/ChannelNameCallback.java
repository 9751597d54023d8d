/*
 * When the pager adapter reports a new search hint, shows the hint for the current channel in the
 * fragment's title view.
 */
package unnamed;

class ChannelNameCallback implements ChannelChangeListener2 {
	final NaviChannelFragment fragment;
	
	ChannelNameCallback(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onSearchHintChanged()
	{
		fragment.channelNameView.setText(fragment.pagerAdapter
				.getSearchHint(fragment.getCurrentChannelId()));
	}
}
