/*
 * When a local channel page detects a city, asks the fragment to offer a switch, passing both city
 * strings plus this channel's name and id.
 */
package unnamed;

class LocalChannelCallback implements LocalCityListener {
	final NaviPageChangeListener listener;
	final Channel2 channel;
	
	LocalChannelCallback(NaviPageChangeListener listener, Channel2 channel) {
		this.listener = listener;
		this.channel = channel;
	}

	@Override
	public void onCityDetected(String newCity, String city) 
	{
		listener.fragment.showLocationSwitchDialog(newCity, city, channel.name, channel.id);
	}
}
