/*
 * Holds the title and icon views of one group-edit row, stored as that row's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public class ChannelGroupEditViewHolder {

    public TextView titleView;
    public ImageView iconView;

    ChannelGroupEditViewHolder() {
    }
}
