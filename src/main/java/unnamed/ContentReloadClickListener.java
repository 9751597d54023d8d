package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.lists.ContentListActivity;

/**
 * Forwards clicks to the activity's shareChannel. The clicked view is not used.
 */
public class ContentReloadClickListener implements View.OnClickListener {
    final ContentListActivity activity;

    public ContentReloadClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareChannel();
    }
}
