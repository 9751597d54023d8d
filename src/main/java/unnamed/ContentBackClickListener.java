/*
 * Click listener that ignores the clicked view and treats any click as a back press on the content
 * list activity.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.lists.ContentListActivity;

public class ContentBackClickListener implements View.OnClickListener {
    final ContentListActivity activity;

    public ContentBackClickListener(ContentListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
