package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.GridView;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

/**
 * Ends a page slide. It clears the animating flag, removes firstView 10 ms later, and makes
 * secondView the current page.
 */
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
        PickChannelByRoleActivity.setAnimating(activity, false);
        PickChannelByRoleActivity.getRootLayout(activity).postDelayed(new RemoveGridViewTask(this), 10);

        PickChannelByRoleActivity.setCurrentPage(activity, secondView);
        PickChannelByRoleActivity.setCurrentGrid(activity, (GridView) PickChannelByRoleActivity.getCurrentPage(activity).findViewById(R.id.gridview));
        // Each new page has its own grid, so the item listener must be set again here.
        PickChannelByRoleActivity.getCurrentGrid(activity).setOnItemClickListener(PickChannelByRoleActivity.getItemClickListener(activity));
        PickChannelByRoleActivity.updateSelectedText(activity, PickChannelByRoleActivity.getCurrentPage(activity),
            PickChannelByRoleActivity.getChannels(activity).get(PickChannelByRoleActivity.getCurrentIndex(activity)));

        PickChannelByRoleActivity.getRootLayout(activity).requestFocus();
        // The counter is 1-based out of a fixed 7. Index 0 shows "1/7" and index 6 shows "7/7".
        PickChannelByRoleActivity.getProgressText(activity).setText((PickChannelByRoleActivity.getCurrentIndex(activity) + 1) + "/7");
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
