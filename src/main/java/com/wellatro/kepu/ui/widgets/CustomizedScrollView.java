/*
 * ScrollView that stops handling touches inside a vertical band of its content, given by ignoreTop
 * and ignoreBottom in content pixels, so children in that band get the gesture. The band comes
 * from the wellatro_attr styleable indexes 1 and 2 or from setIgnoreArea; a bottom of 0 or less
 * turns it off.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

import com.wellatro.kepu.R;

public class CustomizedScrollView extends ScrollView {

	int ignoreTop = 0;
	int ignoreBottom = 0;
	public CustomizedScrollView(Context context) {
		super(context);
	}

	public CustomizedScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		readAttributes(context, attrs);
	}

	public CustomizedScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		readAttributes(context, attrs);
	}

	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.wellatro_attr);
		ignoreTop = ta.getDimensionPixelSize(1, 0);
		ignoreBottom = ta.getDimensionPixelSize(2, 0);
		ta.recycle();
	}

	public void setIgnoreArea(int top, int bottom) {
		ignoreTop = top;
		ignoreBottom = bottom;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ignoreBottom > 0) {
			// Adding getScrollY turns the touch into content coordinates; e.g. a touch at y 50
			// while scrolled by 200 tests 250, which a band of 100 to 300 ignores. Both bounds are
			// exclusive.
			int y = (int) ev.getY() + getScrollY();
			if (y < ignoreBottom && y > ignoreTop) {
				return false;
			}
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ignoreBottom > 0) {
			int y = (int) ev.getY() + getScrollY();
			if (y < ignoreBottom && y > ignoreTop) {
				return false;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}
}
