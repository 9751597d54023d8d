/*
 * Handles taps on the channel grid. The tapped channel is read from the grid adapter at the same
 * position and tracked by name. The activity then opens that channel by name.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

public class ChannelListItemClickListener implements
		AdapterView.OnItemClickListener {

	final ChannelListActivity activity;

	public ChannelListItemClickListener(ChannelListActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		Channel2 channel = ChannelListActivity.getGridAdapter(
				this.activity).getItem(position);
		ActionTracker.trackActionWithKeyValue(this.activity,
				"chnEdtClick", "chnEdit", channel.name);
		ChannelListActivity.openChannel(this.activity, channel.name);
	}
}
