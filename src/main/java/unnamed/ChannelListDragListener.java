/*
 * Hides the delete badge of a grid item when the grid reports it hidden for dragging, and shows
 * the badge again when the item is shown. Both callbacks share setViewVisible.
 */
package unnamed;

import org.askerov.dynamicgrid.DynamicGridView;
import com.wellatro.kepu.R;

import android.view.View;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

public class ChannelListDragListener implements DynamicGridView.OnSelectedItemBitmapCreationListener {

	final ChannelListActivity activity;

	public ChannelListDragListener(ChannelListActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onDragHide(View view, int type, long sortKey) {

		setViewVisible(view, false);
	}

	@Override
	public void onDragShow(View view, int type, long sortKey) {

		setViewVisible(view, true);
	}

	private void setViewVisible(View view, boolean visible) {

		// Null views and rows without a delete badge are skipped, so both callbacks tolerate any
		// view the grid passes.
		if (view == null) {
			return;
		}
		View delete = view.findViewById(R.id.sort_grid_item_delete);
		if (delete != null) {
			// GONE rather than INVISIBLE, so the hidden badge takes no layout space.
			if (visible) {
				delete.setVisibility(View.VISIBLE);
			} else {
				delete.setVisibility(View.GONE);
			}
		}
	}
}
