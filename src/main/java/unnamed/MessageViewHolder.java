/*
 * Caches the child views of one message row: the adapter's newView fills it once, and bindView
 * reuses it instead of looking the views up again.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.image.YdNetworkImageView;

class MessageViewHolder {
    final MessageCursorAdapter adapter;
    TextView titleView;
    TextView timeView;
    TextView sourceView;
    TextView summaryView;
    YdNetworkImageView imageView;
    ImageView badgeView;

    MessageViewHolder(MessageCursorAdapter adapter) {
        this.adapter = adapter;
    }
}
