package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

import unnamed.ConfirmActionListener;

/**
 * A WebView that turns a finished horizontal swipe into a confirm or cancel call: moving left
 * calls onConfirm and moving right calls onCancel. A move of more than 10 px in either axis marks
 * the gesture as swiping. On up, vertical travel must be no more than the horizontal travel and no
 * more than 150 px, and the swipe must be either fast and short or slower and long.
 */
public class SwipableWebView extends WebView {

	private final String TAG = SwipableWebView.class.getSimpleName();
	float upX = 0, upY = 0;
	long upTime = 0;
	private ConfirmActionListener swipeListener = null;
	private float downX = 0, downY = 0;
	private float startX = 0;
	private float startY = 0;
	private long startTime = 0;
	private boolean isSwiping = false;

	public SwipableWebView(Context context) {
		super(context);
	}

	public SwipableWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SwipableWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnSwipingListener(ConfirmActionListener listener) {
		swipeListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean result = false;
		boolean consume = super.onTouchEvent(ev);

		// When not clickable, returns the WebView's own result without tracking swipes.
		if (isClickable() == false)
			return consume;

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN: {
			startX = ev.getX();
			startY = ev.getY();
			downX = ev.getX();
			downY = ev.getY();
			startTime = ev.getEventTime();
			isSwiping  = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: { 
			// Stays true once set until the next down.
			isSwiping = isSwiping || (Math.abs(ev.getX() - downX) > 10 || Math.abs(ev.getY() - downY) > 10);
			break;
		}
		case MotionEvent.ACTION_UP: {
			if (isSwiping == false) {
				// A release without movement returns false rather than the WebView's result.
				return result;
			}
			isSwiping = false;
			upX = ev.getX();
			upY = ev.getY();
			upTime = ev.getEventTime();

			float deltaX = Math.abs(startX - upX);
			float deltaY = Math.abs(startY - upY);
			// A move of 200 px across and 40 px down passes; 100 across and 120 down is rejected.
			if (deltaY > deltaX || deltaY > 150) {
				return result;
			}
			long timeMills = upTime - startTime;
			if (startX < upX) {	
				// slide right
				if ((timeMills < 220 && deltaX > 100) || timeMills < 500
						&& deltaX > 300) {
					if (swipeListener != null) {
						swipeListener.onCancel();
					}
					consume = true;
				}
			} else if (startX > upX) {	// slide left

				if ((timeMills < 220 && deltaX > 100) || timeMills < 500
						&& deltaX > 300) {
					if (swipeListener != null) {
						swipeListener.onConfirm();
					}
					consume = true;
				} 
			}

			break;
		}
		}

		// Returns true whenever the view is clickable.
		return consume || isClickable();
	}

}
