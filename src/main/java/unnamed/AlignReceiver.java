/*
 * Holds the horizontal list and, on any broadcast it gets, calls alignLeftByDirection with the
 * list's current flingRight flag.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.wellatro.kepu.ui.widgets.HorizontalListView;

/**
 * When the screen goes off or an "auto_align" broadcast comes, the list snaps to a whole item in
 * the direction it last moved.
 */
public class AlignReceiver extends BroadcastReceiver {
    final HorizontalListView listView;

    public AlignReceiver(HorizontalListView listView) {
        this.listView = listView;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // flingRight is read when the broadcast arrives, so the snap follows the latest fling
        // direction.
        listView.alignLeftByDirection(listView.flingRight, false);
    }
}
