/*
 * A LinearLayout that detects horizontal swipes and double taps and reports them to a
 * LoadingDialogCallback. onInterceptTouchEvent records the down point and the double-tap state,
 * sets swipeState to 1 once horizontal travel beats vertical travel by touchSlop, and intercepts
 * from then on. onTouchEvent then calls handleSwipeEnd on up or cancel, which decides by velocity
 * or by distance and time. Touches inside the band between ignoreTop and ignoreBottom, in content
 * coordinates, are passed through untouched.
 */
package com.wellatro.kepu.ui.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.wellatro.kepu.R;

import unnamed.LoadingDialogCallback;

public class SwipableVerticalLinearLayout extends LinearLayout {
	private static final String TAG = SwipableVerticalLinearLayout.class.getSimpleName();
	
	protected float downX;
	protected float downY;
	protected int velocityX;
	/**
	 * 0 means idle and 1 means a horizontal swipe is under way; it is cleared on up or cancel.
	 */
	protected int swipeState = 0;

	protected int activePointerId = MotionEvent.INVALID_POINTER_ID;
	/**
	 * Each constructor replaces the default of 20 with the system's scaled touch slop.
	 */
	protected int touchSlop = 20;
	
	protected VelocityTracker velocityTracker;
	protected int ignoreTop = 0;
	protected int ignoreBottom = 0;
	
	long lastTapTime = 0;
	boolean isDoubleTap = false;
	float moveX = 0;
	float moveY = 0;
	long upTime = 0;
	
	private LoadingDialogCallback swipeListener = null;
	private boolean swipeEnabled = true;
	
	
	public SwipableVerticalLinearLayout(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public SwipableVerticalLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		readAttributes(context, attrs);
	}

	@TargetApi(11)
	public SwipableVerticalLinearLayout(Context context, AttributeSet attrs,
			int defStyle) {

		super(context, attrs, defStyle);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		readAttributes(context, attrs);
	}
	
	public void setOnSwipingListener(LoadingDialogCallback cb) {
		swipeListener = cb;
	}
	
	private void readAttributes(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.wellatro_attr);
		// Indices 1 and 2 of wellatro_attr; both default to 0, which turns the band off.
		ignoreTop = a.getDimensionPixelSize(1, 0);
		ignoreBottom = a.getDimensionPixelSize(2, 0);
		a.recycle();
	}

	@Override
	public void setEnabled(boolean enabled){
		// Does not call super, so the view's own enabled state stays as it is; only swipe
		// interception is switched.
		swipeEnabled = enabled;
	}
	
	public void setIgnoreArea(int top, int bottom) {
		this.ignoreTop = top;
		this.ignoreBottom = bottom;
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {

		int y = (int) event.getY();

		// The band applies only when ignoreBottom > 0. With ignoreTop 100, ignoreBottom 400 and
		// the first child scrolled by 250, a touch at y 100 maps to 350, falls inside the band and
		// is refused.
		if (ignoreBottom > 0) {
			View rootView = getChildAt(0);
			int base = 0;
			if (rootView != null) {
				base = rootView.getScrollY();
			}
			y += base;
			if (y < ignoreBottom && y > ignoreTop) {
				return false;
			}
		}

		boolean b2 = super.onTouchEvent(event);
		if (isClickable()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				b2 = handleSwipeEnd(event);
				break;

			case MotionEvent.ACTION_MOVE:
				if (swipeState == 1){
						b2 = true;
				}
				break;
			}

		}
		// Returns true whenever the view is clickable, so it keeps receiving the rest of the
		// gesture.
		return b2 || isClickable();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		boolean result = false;
		if (swipeEnabled) {
			int y = (int) ev.getY();
			if (ignoreBottom > 0) {
				View rootView = getChildAt(0);
				int base = 0;
				if (rootView != null) {
					base = rootView.getScrollY();
				}
				y += base;
				if (y < ignoreBottom && y> ignoreTop) {
					return false;
				}
			}
		
			// Passes the event to the view's own touch handling; its result decides at the end
			// whether the event is intercepted.
			boolean isDefaultIntercept = super.onTouchEvent(ev);
			if(!(isEnabled() && isClickable())){
				return false;
			}
			int action = ev.getAction();
			if (velocityTracker == null) {
				velocityTracker = VelocityTracker.obtain();
			}
			velocityTracker.addMovement(ev);
			// Once a swipe is detected, every later event is intercepted before the switch runs.
			if(swipeState == 1){ 
				return true;
			}
			
			switch (action) {
			case MotionEvent.ACTION_DOWN: {
				activePointerId = ev.getPointerId(0);
				downX = ev.getX();
				downY = ev.getY(); 
				
				long tapTime = ev.getEventTime();
				// Two downs less than 500 ms apart mark a double tap; the first down has none before it.
				isDoubleTap = lastTapTime > 0 && ((tapTime - lastTapTime) < 500) ;
				lastTapTime = tapTime;
				break;
			}
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP: { 
				if (isDoubleTap){
					isDoubleTap = false;
					// Adds the signed x and y travel, not their absolute values.
					if ((ev.getX() - downX) + (ev.getY() - downY) < 80){
						// lastTapTime was set at this gesture's down, so the second tap must be
						// released within 100 ms of touching.
						long tapDuration = ev.getEventTime() - lastTapTime;
						if (tapDuration < 100){
							if (swipeListener != null){
								swipeListener.onDoubleTap();
								return true;
							}
						}    
					} 	 
				}
				swipeState = 0;
				break;
			}
			case MotionEvent.ACTION_MOVE: {
				int pointerIndex = ev.findPointerIndex(activePointerId);
				if (pointerIndex >= 0) {
					final float x = ev.getX(pointerIndex);
					final float curY = ev.getY(pointerIndex);
					int deltaX = (int) Math.abs(downX - x);
					int deltaY = (int) Math.abs(downY - curY);
					// With down at 100, x at 160 and 10 px of vertical travel, 60 - 10 = 50, which
					// exceeds a slop of 24.
					if (deltaX - deltaY > touchSlop) {
						swipeState = 1;
					}
				}
				break;
			}
			}
			if (swipeState != 0 && isDefaultIntercept) {
				result = true;
			}
		}
		return result;
	}

	
	/**
	 * A fast path fires when travel is over 120 px at more than 500 px/s, so 150 px right at 800
	 * px/s calls onSwipeRight. Otherwise the gesture must be mostly horizontal, with no more than
	 * 180 px vertical, over 180 px horizontal and under 500 ms. The return value is true even when
	 * no listener is set.
	 */
	private boolean handleSwipeEnd(MotionEvent ev) {
		moveX = ev.getX();
		moveY = ev.getY();
		upTime = ev.getEventTime();
		swipeState = 0;
		if (velocityTracker == null) {
			velocityTracker = VelocityTracker.obtain();
		}
		// Gives pixels per second; the tracker is fed only in onInterceptTouchEvent and is
		// recycled after each gesture.
		velocityTracker.computeCurrentVelocity(1000);
		velocityX = (int) velocityTracker.getXVelocity();
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
		if (Math.abs(moveX - downX) > 120.0F) {
			if (velocityX > 500){
				if (swipeListener != null){
					swipeListener.onSwipeRight();
				} 
				return true;
			} else if (velocityX < -500) {
				if (swipeListener != null) {
					swipeListener.onSwipeLeft();
				}
				return true;
			}
		}
		
		float deltaX = Math.abs(downX - moveX);
		float deltaY = Math.abs(downY - moveY);
		if (deltaY > deltaX || deltaY > 180) {  
			return false;
		}
		
		boolean consume = false;
		long timeMills = upTime - ev.getDownTime();
		if (downX < moveX) {	
			// slide right
			if (timeMills < 500 && deltaX > 180) {
				if (swipeListener != null) {
					swipeListener.onSwipeRight(); 
				}
				consume = true;
			}
		} else if (downX > moveX) {	// slide left

			if (timeMills < 500 && deltaX > 180) {
				if (swipeListener != null) {
					swipeListener.onSwipeLeft();
				}
				consume = true;
			}
		}
		
		return consume;
	}
}
