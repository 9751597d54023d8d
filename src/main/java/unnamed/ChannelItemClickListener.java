/*
 * Toggles a tapped channel's selected flag and mirrors it in the cell's text and image visibility.
 * It then has the activity refresh its selected text and finish button.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class ChannelItemClickListener implements AdapterView.OnItemClickListener {
    final PickChannelByRoleActivity activity;

    public ChannelItemClickListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast means this listener only works on grids backed by ChannelGridAdapter. The flag
        // lives in the shared Channel2 object, so a later getView shows the same state.
        Channel2 channel = ((ChannelGridAdapter) parent.getAdapter()).getChannel(position);
        channel.selected = !channel.selected;

        View textView = view.findViewById(R.id.channelTv);
        View image = view.findViewById(R.id.image);
        if (channel.selected) {
            textView.setVisibility(View.INVISIBLE);
            image.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.VISIBLE);
            image.setVisibility(View.INVISIBLE);
        }

        activity.updateSelectedText(activity.currentPage,
            activity.channels.get(activity.currentIndex));
        activity.updateFinishButton();
    }
}
