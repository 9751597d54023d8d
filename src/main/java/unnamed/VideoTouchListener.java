/*
 * Toggles the video overlay on touch: shows it through showOverlay when it is hidden, otherwise
 * drops pending hide messages and hides it at once.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.wellatro.kepu.ui.content.VideoPlayActivity;

public class VideoTouchListener implements View.OnTouchListener {
	final VideoPlayActivity activity;
	
	public VideoTouchListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (activity.overlayView.getVisibility() != View.VISIBLE) {
			activity.showOverlay(3000);
		} else {
			activity.hideHandler.removeMessages(1);
			activity.overlayView.setVisibility(View.INVISIBLE);
		}
		// Returns false so the touch is not consumed here.
		return false;
	}
}
