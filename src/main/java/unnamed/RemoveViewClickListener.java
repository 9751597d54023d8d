/*
 * Click handler that removes the swipe tip overlay from the window manager and drops the
 * activity's reference to it.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.content.NewsActivity;

public class RemoveViewClickListener implements View.OnClickListener {
    final NewsActivity activity;

    public RemoveViewClickListener(NewsActivity newsActivity) {
        this.activity = newsActivity;
    }

    @Override
    public void onClick(View view) {
        // A failed removal, for example when the view is not attached, is ignored, so the
        // reference is still cleared.
        try {
            activity.windowManager.removeView(activity.swipeTipView);
        } catch (Exception ex) {
        }
        activity.swipeTipView = null;
    }
}
