/*
 * Finishes a center-image swap when the animation ends. It clears the activity's animating flag
 * and queues the outgoing centerImage for removal from rootLayout after 10 ms. It then installs
 * the new image as centerImage and returns focus to rootLayout.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class ImageSwapAnimationListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    final ImageView view;

    public ImageSwapAnimationListener(PickChannelByRoleActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.animating = false;
        // Captured before centerImage is set so the delayed removal targets the old image.
        ImageView oldImage = activity.centerImage;
        activity.rootLayout.postDelayed(new RemoveImageViewTask(this, oldImage), 10);

        activity.centerImage = view;
        activity.rootLayout.requestFocus();
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
