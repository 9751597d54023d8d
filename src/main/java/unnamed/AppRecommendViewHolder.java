/*
 * Holds the four child views of one recommendation row, cached in the row's tag so they are looked
 * up only once.
 */
package unnamed;

import android.widget.TextView;

import com.wellatro.kepu.image.YdNetworkImageView;

public class AppRecommendViewHolder {
    TextView titleView = null;
    YdNetworkImageView iconView = null;
    TextView descView = null;
    TextView actionView = null;

    AppRecommendViewHolder() {}
}
