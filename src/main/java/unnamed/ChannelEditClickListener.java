/*
 * Click handler that opens the channel list screen for the pager's current channel, accepting at
 * most one click per second.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

class ChannelEditClickListener implements View.OnClickListener {
	final NaviChannelFragment fragment;

	ChannelEditClickListener(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Clicks that arrive after the fragment has left its activity are dropped before any
		// activity is used.
		if (!this.fragment.isAdded()) {
			return;
		}
		long now = System.currentTimeMillis();
		// Debounce: a click within 1000 ms of the last accepted one is ignored, and lastTime lives
		// on the fragment so every click on it shares the same clock.
		if (now - this.fragment.lastTime >= 1000) {// 1.0s
			this.fragment.lastTime = now;
			Intent intent = new Intent(this.fragment.getActivity(), ChannelListActivity.class);
			int pos = this.fragment.pager.getCurrentItem();
			Channel2 channel = this.fragment.pagerAdapter.getChannel(pos);
			// getChannel returns null for an out-of-range position, so the extra is then null
			// instead of the lookup throwing.
			String channelId = channel == null ? null : channel.id;
			intent.putExtra("channel_id", channelId);
			this.fragment.startActivity(intent);
			this.fragment.getActivity().overridePendingTransition(2130968595,
					2130968602);
			ActionTracker.trackSimpleAction("channel_edit_click");
		}
	}
}
