/*
 * When the fade ends, makes the given image the activity's topImage and removes the previous top
 * image from rootLayout 10 ms later.
 */
package unnamed;

import android.view.animation.Animation;
import android.widget.ImageView;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class ImageFadeAnimationListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    final ImageView view;

    public ImageFadeAnimationListener(PickChannelByRoleActivity activity, ImageView view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        // The old reference is read before topImage is replaced, so RemoveViewTask removes the
        // outgoing image and not the new one.
        ImageView oldTopImage = activity.topImage;
        activity.topImage = view;
        activity.rootLayout.postDelayed(new RemoveViewTask(this, oldTopImage), 10);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
