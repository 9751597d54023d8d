/*
 * Handles long presses on the channel grid. A long press on any item but position 0, while not in
 * edit mode, enters edit mode at that position.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

public class ChannelListItemLongClickListener implements
		AdapterView.OnItemLongClickListener {

	final ChannelListActivity activity;

	public ChannelListItemLongClickListener(ChannelListActivity activity) {

		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view,
			int position, long id) {

		boolean consume = false;
		// Position 0, and presses made while already in edit mode, return false, so the press is
		// not consumed.
		if (position != 0 && !ChannelListActivity.isEditMode(this.activity)) {
			ActionTracker.trackActionWithSource(this.activity, "chnEdtReorderLong", "chnEdit");
			ChannelListActivity.enterEditMode(this.activity, position);
			// The flag passed is the negation of the edit mode as read just after enterEditMode.
			ChannelListActivity.setEditing(this.activity, !ChannelListActivity.isEditMode(this.activity));
			consume = true;
		}

		return consume;
	}
}
