/*
 * Acts as a ViewPager, except that any exception thrown while deciding whether to intercept a
 * touch is swallowed and the touch is not intercepted.
 */
package com.wellatro.kepu.ui.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class YdViewPager extends ViewPager {
	public YdViewPager(Context context) {
		super(context);
	}

	public YdViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		try {
			result = super.onInterceptTouchEvent(ev);
		} catch (Exception e) {
		}
		return result;
	}
}
