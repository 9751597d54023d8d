/*
 * Runs when the slide-in of a new channel grid ends. It clears the activity's animating flag and
 * schedules removal of the outgoing grid. It then makes the incoming page current, with the shared
 * item listener and refreshed selection text.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class GridShowAnimationListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    final View firstView;
    final View secondView;

    public GridShowAnimationListener(PickChannelByRoleActivity activity, View firstView, View secondView) {
        this.activity = activity;
        this.firstView = firstView;
        this.secondView = secondView;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animating = false;
        // Removal is posted to rootLayout with a 10 ms delay instead of being done inside the
        // animation callback.
        activity.rootLayout.postDelayed(new RemoveGridViewTask(this), 10);

        activity.currentPage = secondView;
        activity.currentGrid = (GridView) activity.currentPage.findViewById(R.id.grid_items);
        activity.currentGrid.setOnItemClickListener(activity.itemClickListener);
        activity.updateSelectedText(activity.currentPage,
            activity.channels.get(activity.currentIndex));

        activity.rootLayout.requestFocus();
        // The progress label uses a fixed total of 7, so a currentIndex of 2 shows "3/7".
        activity.progressText.setText((activity.currentIndex + 1) + "/7");
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
