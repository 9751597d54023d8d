/*
 * Sets the view given at construction to GONE when the animation ends. HideViewAnimationListener,
 * by contrast, reads the activity's topImage field at that time. The view is hidden but stays
 * attached to its parent.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class HideViewAnimationListener2 implements Animation.AnimationListener {
    final PickChannelByRoleActivity activity;
    final View view;

    public HideViewAnimationListener2(PickChannelByRoleActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        view.setVisibility(View.GONE);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {
    }
}
