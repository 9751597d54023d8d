/*
 * Counterpart of ChannelListHideAnimationListener. The activity's panel is made VISIBLE only when
 * the animation ends, not at its start. Start and repeat are ignored.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

public class ChannelListShowAnimationListener implements
		Animation.AnimationListener {

	final ChannelListActivity activity;

	public ChannelListShowAnimationListener(ChannelListActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animation animation) {

		ChannelListActivity.getPanelView(this.activity).setVisibility(
				View.VISIBLE);
	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}
}
