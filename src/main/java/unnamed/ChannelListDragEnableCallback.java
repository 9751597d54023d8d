/*
 * Grid drop-listener callback that re-enables the activity's swipe layout, undoing the disable in
 * ChannelListDragStateCallback.onDragStarted; it does nothing when there is no swipe layout.
 */
package unnamed;

import org.askerov.dynamicgrid.DynamicGridView;
import com.wellatro.kepu.ui.navibar.ChannelListActivity;

public class ChannelListDragEnableCallback implements
		DynamicGridView.OnDropListener {
	
    final ChannelListActivity activity;

    public ChannelListDragEnableCallback(ChannelListActivity activity) {

        this.activity = activity;
    }

	@Override
	public void onDragEnabled() {

		if (ChannelListActivity.getSwipeLayout(this.activity) != null) {
			ChannelListActivity.getSwipeLayout(this.activity).setEnabled(
					true);
		}		
	}

}
