/*
 * Reorder button handler. It toggles the grid's edit mode with -1 as the second argument, and
 * tracks the press only when the grid was not in edit mode before.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

public class ChannelListReorderClickListener implements View.OnClickListener {

	final ChannelListActivity activity;

	public ChannelListReorderClickListener(ChannelListActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (!ChannelListActivity.isGridInEditMode(this.activity)) {
			ActionTracker.trackActionWithSource(this.activity,
					"chnEdtReorderBtn", "chnEdt");
		}
		ChannelListActivity.toggleEditMode(this.activity, -1);
	}
}
