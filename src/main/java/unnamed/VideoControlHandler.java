/*
 * Handles delayed overlay control for the video screen: a message whose what is 1 hides the
 * overlay, and all other messages are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.wellatro.kepu.ui.content.VideoPlayActivity;

public class VideoControlHandler extends Handler {
	final VideoPlayActivity activity;
	
	public VideoControlHandler(VideoPlayActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 1:
				if (activity.overlayView != null) {
					activity.overlayView.setVisibility(View.INVISIBLE);
				}
				break;
		}
	}
}
