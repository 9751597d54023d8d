/*
 * Header click handler that opens the group editor for its channel, but only when that channel
 * object is a ChannelGroup.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.navibar.ChannelGroupCreateActivity;

class ChannelGroupCreateClickListener implements View.OnClickListener {
	final ChannelPagerAdapter adapter;
	final Channel2 channel;

	ChannelGroupCreateClickListener(ChannelPagerAdapter adapter, Channel2 channel) {
		this.adapter = adapter;
		this.channel = channel;
	}

	@Override
	public void onClick(View view) {
		// A channel that is not a ChannelGroup instance, even one typed "group", makes the click
		// do nothing.
		if (this.channel instanceof ChannelGroup) {
			// group channel
			ChannelGroupCreateActivity.startEditGroup(this.adapter.activity, (ChannelGroup) this.channel);
		}
	}
}
