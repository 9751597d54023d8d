/*
 * Turns a tap in the group-edit list into a move of that channel between the group and the other
 * channels, then redraws the list.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.ui.navibar.ChannelGroupEditActivity;

public class ChannelGroupEditItemClickListener implements
		AdapterView.OnItemClickListener {

	final ChannelGroupEditActivity activity;

	public ChannelGroupEditItemClickListener(ChannelGroupEditActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int position,
			long id) {

		// List positions count header views but adapter positions do not; with one header, tapped
		// position 4 is adapter position 3.
		ChannelGroupEditActivity.getGroupAdapter(this.activity).moveChannel(
				position
						- ChannelGroupEditActivity.getChannelListView(
								this.activity).getHeaderViewsCount());
		ChannelGroupEditActivity.getGroupAdapter(this.activity)
				.notifyDataSetChanged();
	}
}
