/*
 * Removes the given view from the activity's rootLayout. ImageSwapAnimationListener posts it with
 * the old centerImage after a swap.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

class RemoveImageViewTask implements Runnable {
    final ImageSwapAnimationListener parent;
    final View view;
    RemoveImageViewTask(ImageSwapAnimationListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void run() {
        parent.activity.rootLayout.removeView(view);
    }
}
