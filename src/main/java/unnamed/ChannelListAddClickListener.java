/*
 * Moves a tapped suggested channel from the list into the channel grid. The channel is removed
 * from the list adapter, tracked, and inserted into the grid after any leading entries with id g0
 * or g1. It is then added to the app's history before both adapters are redrawn.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.navibar.ChannelListActivity;

import java.util.List;

public class ChannelListAddClickListener implements
		AdapterView.OnItemClickListener {

	final ChannelListActivity activity;

	public ChannelListAddClickListener(ChannelListActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {
        Channel2 channel = ChannelListActivity.getListAdapter(activity).removeChannel(position);
		ActionTracker.trackActionWithKeyValue(this.activity,
				"chnEditAdd", "chnEdit", channel.name);
		List<Channel2> gridChannels = ChannelListActivity.getGridAdapter(
				activity).getItems();
		// The scan starts at 1, so grid position 0 is never displaced. For a grid of [X, g0, g1,
		// Y] the index ends at 3; for [X, Y] it stays 1.
		int index = 1;
		for (int i = 1; i < gridChannels.size(); ++i) {
			Channel2 ch = gridChannels.get(i);
			if ("g0".equals(ch.id) || "g1".equals(ch.id)) {
				index = i + 1;
			} else {
				break;
			}
		}
		ChannelListActivity.getGridAdapter(activity).insertItem(index,
				channel);
		HipuApplication.getInstance().addToHistory(channel.id);
		ChannelListActivity.getGridAdapter(activity).notifyDataSetChanged();
		ChannelListActivity.getListAdapter(activity).notifyDataSetChanged();
	}
}
