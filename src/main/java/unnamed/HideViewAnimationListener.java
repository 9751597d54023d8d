/*
 * When its animation ends, sets whatever view the activity's topImage field holds at that moment
 * to GONE. The start and repeat callbacks do nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class HideViewAnimationListener implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;

    public HideViewAnimationListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        activity.topImage.setVisibility(View.GONE);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
