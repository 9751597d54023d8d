package org.askerov.dynamicgrid;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A ScrollView whose scrolling can be switched off. While locked it neither intercepts touches
 * from its children nor accepts a new gesture.
 */
public class LockableScrollView extends ScrollView {

	// true if we can scroll (not locked)
	// false if we cannot scroll (locked)
	private boolean scrollingEnabled = true;

	public LockableScrollView(Context context) {
		super(context);
	}

	public LockableScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public LockableScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setScrollingEnabled(boolean enabled) {
		scrollingEnabled = enabled;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Only ACTION_DOWN is refused when locked. Returning false for the down event means the
		// rest of that gesture is not delivered to this view.
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// if we can scroll pass the event to the superclass
			if (scrollingEnabled) {
				return super.onTouchEvent(ev);
			}
			// only continue to handle the touch event if scrolling enabled
			return scrollingEnabled; // scrollingEnabled is always false at this
										// point
		default:
			return super.onTouchEvent(ev);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Don't do anything with intercepted touch events if we are not
		// scrollable
		if (!scrollingEnabled) {
			// Returning false leaves the touch events to the children.
			return false;
		} else {
			return super.onInterceptTouchEvent(ev);
		}
	}

}
