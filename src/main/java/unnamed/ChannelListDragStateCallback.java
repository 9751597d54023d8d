/*
 * Tracks drag progress in the channel grid. Starting a drag disables the swipe layout, which
 * ChannelListDragEnableCallback enables again. Each move to a different position sets the sort key
 * of the item at the target position to 32767. Both events are logged.
 */
package unnamed;

import org.askerov.dynamicgrid.DynamicGridView;
import com.wellatro.kepu.ui.navibar.ChannelListActivity;

public class ChannelListDragStateCallback implements DynamicGridView.OnDragListener {
	
    final ChannelListActivity activity;

    public ChannelListDragStateCallback(ChannelListActivity activity) {

        this.activity = activity;
    }

	@Override
	public void onDragStarted(int fromPos) {

		if (ChannelListActivity.getSwipeLayout(this.activity) != null) {
			ChannelListActivity.getSwipeLayout(this.activity).setEnabled(
					false);
		}
		Logger2.debug(ChannelListActivity.getLogTag(),
				"drag started at position " + fromPos);
	}

	@Override
	public void onDragPositionChanged(int fromPos, int toPos) {

		// mark show order changed
        if (fromPos != toPos) {
            ((Channel2) ChannelListActivity.getGridAdapter(this.activity).getItem(toPos)).sortKey = 32767;
        }
		Logger2.debug(
				ChannelListActivity.getLogTag(),
				String.format("drag item position changed from %d to %d",
						fromPos, toPos));
	}
}
