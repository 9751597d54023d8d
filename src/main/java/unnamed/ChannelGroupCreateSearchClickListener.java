/*
 * Handles taps on the group-create screen like ChannelGroupCreateItemClickListener, with one
 * special entry. A channel whose tag equals a string resource is not toggled. Instead it opens the
 * search screen for group channels, and the tap is tracked with a source that tells whether the
 * default group is being created.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.navibar.ChannelGroupCreateActivity;
import com.wellatro.kepu.ui.navibar.SearchChannelForGroupActivity;

public class ChannelGroupCreateSearchClickListener implements
		AdapterView.OnItemClickListener {

	final ChannelGroupCreateActivity activity;

	public ChannelGroupCreateSearchClickListener(
			ChannelGroupCreateActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		ChannelGroupCreateActivity.dismissKeyboard(this.activity);

		Object item = adapter.getAdapter().getItem(position);
		if (item instanceof Channel2) {
			Channel2 channel = (Channel2) item;
			// The resource string is the receiver of equals, so a channel with a null tag falls
			// through to the toggle branch.
			if (this.activity.getString(2131296559).equals(
					channel.tag)) {
				SearchChannelForGroupActivity.start(this.activity);
				if (ChannelGroupCreateActivity
						.isCreatingDefaultGroup(this.activity)) {
					// The two tracking calls differ only in the source value.
					ActionTracker.trackActionWithSource(
							HipuApplication.getInstance(),
							"clickSearchInGroup", "emptyGroup");
				} else {
					ActionTracker.trackActionWithSource(
							HipuApplication.getInstance(),
							"clickSearchInGroup", "normalGroup");
				}
			} else {
				ChannelGroupCreateActivity.getChannelAdapter(this.activity)
						.toggleSelection(channel);
				ChannelGroupCreateActivity.getChannelAdapter(this.activity)
						.notifyDataSetChanged();
				ChannelGroupCreateActivity
						.refreshGridHeight(this.activity);
			}
		}
	}
}
