/*
 * Touch listener for a GestureImageView: each event goes first to the view's custom listener when
 * one is set, with its result ignored, then to the gesture listener, whose result decides
 * consumption.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.wellatro.kepu.ui.pinch2zoom.GestureImageView;

public class ImageTouchListener implements android.view.View.OnTouchListener {
	final GestureImageView view;

	public ImageTouchListener(GestureImageView view) {
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (GestureImageView.getCustomTouchListener(view) != null) {
			GestureImageView.getCustomTouchListener(view).onTouch(v, event);
		}
		return GestureImageView.getGestureTouchListener(view).onTouch(v, event);
	}
}
