/*
 * Hides the video screen's loading view once the media player reports it is prepared, and does
 * nothing if there is no loading view.
 */
package unnamed;

import android.media.MediaPlayer;
import android.view.View;

import com.wellatro.kepu.ui.content.VideoPlayActivity;

public class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
	final VideoPlayActivity activity;
	
	public VideoPreparedListener(VideoPlayActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		if (activity.loadingView != null) {
			activity.loadingView.setVisibility(View.GONE);
		}
	}
}
