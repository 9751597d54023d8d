/*
 * Removes the view given at construction from the activity's rootLayout.
 * ImageFadeAnimationListener posts it to drop the previous top image.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

class RemoveViewTask implements Runnable {
    final ImageFadeAnimationListener parent;
    final View view;

    RemoveViewTask(ImageFadeAnimationListener parent, View view) {
        this.parent = parent;
        this.view = view;
    }

    @Override
    public void run() {
        parent.activity.rootLayout.removeView(view);
    }
}
