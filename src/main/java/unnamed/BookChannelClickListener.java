/*
 * Click listener that ignores the clicked view and asks the content list activity to book its
 * channel, passing null.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.lists.ContentListActivity;

public class BookChannelClickListener implements View.OnClickListener {
    final ContentListActivity activity;

    public BookChannelClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBookChannel(null);
    }
}
