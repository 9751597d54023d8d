/*
 * Gesture callback for the channel list screen: a right swipe acts like the back button, while
 * left swipes and double taps are ignored.
 */
package unnamed;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

public class ChannelListBackListener implements LoadingDialogCallback {

	final ChannelListActivity activity;

	public ChannelListBackListener(ChannelListActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onSwipeRight() {
		this.activity.onBackPressed();
	}

	@Override
	public void onSwipeLeft() {

	}

	@Override
	public void onDoubleTap() {

	}
}
