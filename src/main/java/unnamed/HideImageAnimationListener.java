/*
 * When its animation ends, hides whatever the activity's centerImage field holds at that moment,
 * using GONE. The start and repeat callbacks do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class HideImageAnimationListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;

    public HideImageAnimationListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.centerImage.setVisibility(View.GONE);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
