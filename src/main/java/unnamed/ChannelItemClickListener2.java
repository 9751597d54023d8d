/*
 * Click handler for one channel cell of AddChannelGridAdapter. It reads the Channel2 from the
 * cell's tag, flips its selected flag and check mark, and keeps the activity's selectedCount and
 * its on-screen number in step.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.wellatro.kepu.R;

class ChannelItemClickListener2 implements View.OnClickListener {

    final AddChannelGridAdapter adapter;

    ChannelItemClickListener2(AddChannelGridAdapter tagsAdapter){
        adapter = tagsAdapter;
    }

    @Override
    public void onClick(View v) {
        Channel2 channel = (Channel2) v.getTag();

        // Cells without a tag are ignored and leave the count unchanged.
        if(channel != null){
            ImageView check = (ImageView) v.findViewById(R.id.check);
            if(channel.selected){
                adapter.activity.selectedCount--;
                channel.selected = false;

                check.setVisibility(View.GONE);
            } else {
                adapter.activity.selectedCount++;
                channel.selected = true;

                check.setVisibility(View.VISIBLE);
            }
            adapter.activity.selectedCountView.setText(String.valueOf(adapter.activity.selectedCount));
        }
    }
}
