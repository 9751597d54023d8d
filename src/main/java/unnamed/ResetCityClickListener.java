/*
 * Click handler for a local channel's header that records a tracking event and opens the city
 * reset screen with this channel's name and id.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.ResetCityActivity;

class ResetCityClickListener implements View.OnClickListener {
	final ChannelPagerAdapter adapter;
	final Channel2 channel;

	ResetCityClickListener(ChannelPagerAdapter adapter, Channel2 channel) {
		this.adapter = adapter;
		this.channel = channel;
	}

	@Override
	public void onClick(View view) {
		ActionTracker.trackSimpleAction("clickResetCity");
		ResetCityActivity.start(this.adapter.activity, this.channel.name, this.channel.id);
	}
}
