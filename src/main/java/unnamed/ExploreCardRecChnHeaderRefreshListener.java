/*
 * On a tap, asks the header's channel to request fresh data and spins the more icon one full turn
 * about its center over 300 ms. Without a channel, the tap does nothing.
 */
package unnamed;

import android.view.View;
import android.view.animation.RotateAnimation;

import com.wellatro.kepu.ui.explore.card.ExploreCardRecChnHeader;

public class ExploreCardRecChnHeaderRefreshListener implements
		android.view.View.OnClickListener {

	final ExploreCardRecChnHeader header;

	public ExploreCardRecChnHeaderRefreshListener(
			ExploreCardRecChnHeader header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		if (this.header.channel != null) {
			this.header.channel.requestData();

			// The pivot comes from the icon's current size. Before layout both sizes are 0, which
			// puts the pivot at the top-left corner.
			float pivotY = this.header.moreIcon.getHeight() / 2.0f;
			float pivotX = this.header.moreIcon.getWidth() / 2.0f;
			final RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
					pivotX, pivotY);
			rotateAnimation.setDuration(300);
			this.header.moreIcon.startAnimation(rotateAnimation);

		}
	}

}
