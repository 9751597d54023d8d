/*
 * Handles taps on the channel grid of the group-create screen. A tap on a channel toggles its
 * selection in the screen's channel adapter, redraws the grid and resizes it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.ui.navibar.ChannelGroupCreateActivity;

public class ChannelGroupCreateItemClickListener implements
		AdapterView.OnItemClickListener {

	final ChannelGroupCreateActivity activity;

	public ChannelGroupCreateItemClickListener(
			ChannelGroupCreateActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		// The keyboard is dismissed before the item check, so every tap closes the text input,
		// even on an item that is not a channel.
		ChannelGroupCreateActivity.dismissKeyboard(this.activity);

		Object item = adapter.getAdapter().getItem(position);
		if (item instanceof Channel2) {
			Channel2 channel = (Channel2) item;
			ChannelGroupCreateActivity.getChannelAdapter(this.activity)
					.toggleSelection(channel);
			ChannelGroupCreateActivity.getChannelAdapter(this.activity)
					.notifyDataSetChanged();
			// Recomputed after each toggle so the grid's height follows the redrawn content.
			ChannelGroupCreateActivity.refreshGridHeight(this.activity);
		}
	}
}
