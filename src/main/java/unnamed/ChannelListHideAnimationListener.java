/*
 * Animation listener for hiding the activity's panel. When the animation ends the panel is set to
 * GONE, so it stays hidden and takes no layout space. Start and repeat are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

public class ChannelListHideAnimationListener implements
		Animation.AnimationListener {

	final ChannelListActivity activity;

	public ChannelListHideAnimationListener(ChannelListActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationEnd(Animation animation) {

		ChannelListActivity.getPanelView(this.activity).setVisibility(
				View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
