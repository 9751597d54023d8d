/*
 * Acts as a ViewSwitcher that reads horizontal gestures and reports them to a LoadCallback.
 * onInterceptTouchEvent records the down point and tap time and feeds a VelocityTracker. It enters
 * the tracking state once horizontal travel beats vertical by more than the touch slop, then
 * claims the rest of the gesture. It also calls onSwipeBack for a quick second tap when tapPending
 * is set. onTouchEvent finishes the gesture in handleSwipeEnd, which checks first for a fling and
 * then for a short drag. Thresholds scale with screen density and take fixed larger values in
 * debug mode.
 */
package com.wellatro.kepu.ui.content;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.ViewSwitcher;

import com.wellatro.kepu.HipuApplication;

import unnamed.LoadCallback;

/**
 * Turns horizontal flings and drags, and a short double tap, into swipeListener calls:
 * onSwipeBack for one direction and the double tap, onSwipeNext for the other.
 */
public class SwipableViewSwitcher extends ViewSwitcher {

    private static final String TAG = SwipableViewSwitcher.class
            .getSimpleName();
    static final int stateIdle = 0;
    static final int stateTracking = 1;

    /**
     * Goes to stateTracking on a horizontal move and back to stateIdle on up, cancel or swipe end.
     */
    protected int swipeState = stateIdle;
    protected VelocityTracker velocityTracker;
    /**
     * Pointer recorded on down; moves are measured only for this pointer.
     */
    protected int activePointerId = MotionEvent.INVALID_POINTER_ID;
    /**
     * Replaced by 80 × scaledDensity: a density of 2 gives 160 px.
     */
    int minSwipeDistance = 80;
    protected int touchSlop = 20;

    /**
     * Horizontal speed in pixels per second, from the last handleSwipeEnd.
     */
    protected int velocityX;
    int flingMinVelocity = 1000;

    /**
     * Time of the previous down; a down less than 500 ms after it sets doubleTap.
     */
    long lastTapTime = 0;
    boolean doubleTap = false;

    float densityScale = 2.0f;

    /**
     * Minimum change in x, in pixels, that a fling must cover.
     */
    int swipeOffset = 50;
    /**
     * Must be true along with doubleTap for the double-tap callback to fire.
     */
    boolean tapPending = false;
    protected float downX;
    protected float downY;
    float upX = 0;
    float upY = 0;
    long upTime = 0;
    private LoadCallback swipeListener = null;
    boolean swipeEnabled = true;

    public SwipableViewSwitcher(Context context) {
        super(context);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        updateSwipeThresholds();
    }

    public SwipableViewSwitcher(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        updateSwipeThresholds();
    }

    public void setSwipeEnabled(boolean enable) {
        swipeEnabled = enable;
    }

    public void setOnSwipingListener(LoadCallback listener) {
        swipeListener = listener;
        updateSwipeThresholds();
    }

    /**
     * Skipped in edit mode, which keeps the field defaults. In debug mode fixed values replace the
     * density-based distance.
     */
    private void updateSwipeThresholds() {
        if (!isInEditMode()) {
            DisplayMetrics metrics = HipuApplication.getInstance()
                    .getDisplayMetrics();
            densityScale = metrics.scaledDensity;
            minSwipeDistance = (int) (80 * densityScale);
            if (HipuApplication.getInstance().isDebugMode()) {
                minSwipeDistance = 300;
                flingMinVelocity = 1500;
                swipeOffset = 120;
            }
        }
    }

    @Override
    public boolean isInEditMode() {
        return super.isInEditMode();
    }

    /**
     * Acts only when clickable. Moves are claimed while tracking, and up or cancel is decided by
     * handleSwipeEnd. The method returns true whenever the view is clickable.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        boolean result = false;
        result = super.onTouchEvent(ev);
        if (isClickable()) {
            switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                if (swipeState == stateTracking)
                    result = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                result = handleSwipeEnd(ev);
                break;

            default:
                break;
            }
        }
        return result || isClickable();
    }

    /**
     * Returns false, without recording the event, when the view is disabled, not clickable or
     * swipe is off. Otherwise it returns true only while not idle and when super.onTouchEvent also
     * accepted the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean result = false;

        result = super.onTouchEvent(ev);

        if (!isEnabled() || !isClickable() || !swipeEnabled) {
            return false;
        }

        final int action = ev.getAction();

        // Obtained lazily here and recycled in handleSwipeEnd.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);

        // Once tracking has started, every further event goes to onTouchEvent.
        if (swipeState == stateTracking) {
            return true;
        }

        switch (action) {
        case MotionEvent.ACTION_DOWN:
            activePointerId = ev.getPointerId(0);
            downX = ev.getX();
            downY = ev.getY();
            long now = System.currentTimeMillis();
            if (Math.abs(now - lastTapTime) < 500) {
                doubleTap = true;
            } else {
                doubleTap = false;
            }
            lastTapTime = now;
            break;

        case MotionEvent.ACTION_MOVE:
            final int pointerIndex = ev.findPointerIndex(activePointerId);
            float x;
            float y;
            if (pointerIndex >= 0) {
                x = ev.getX(pointerIndex);
                y = ev.getY(pointerIndex);

                int xDiff = (int) Math.abs(downX - x);
                int yDiff = (int) Math.abs(downY - y);

                // For example, xDiff 30, yDiff 5 and slop 16 give 25 > 16, which starts tracking.
                if ((xDiff - yDiff) > touchSlop) {
                    swipeState = stateTracking;
                }
            }
            break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
            if (doubleTap && tapPending) {
                doubleTap = false;
                long gesturePeroid = System.currentTimeMillis() - lastTapTime;
                float offsetX = Math.abs(ev.getX() - downX);
                float offsetY = Math.abs(ev.getY() - downY);
                // The second tap must lift within 100 ms of its down and move less than 80 px in
                // total.
                if (gesturePeroid < 100 && (offsetX + offsetY < 80)) {
                    swipeListener.onSwipeBack();
                    return true;
                }
            }

            swipeState = stateIdle;
            break;

        default:
            break;
        }

        result = (swipeState != stateIdle) && result;
        return result;
    }

    /**
     * Tries a fling first, then a drag, calling the listener at most once. It returns true only
     * when one of them matched.
     */
    private boolean handleSwipeEnd(MotionEvent ev) {
        boolean result = false;
        upX = ev.getX();
        upY = ev.getY();
        upTime = ev.getEventTime();

        swipeState = stateIdle;

        VelocityTracker v = velocityTracker;
        int velocityX = 0;
        int velocityY = 0;
        // the tracker is only created while intercepting, so it may be missing here
        if (v != null) {
            // Units of 1000 give velocities in pixels per second.
            v.computeCurrentVelocity(1000);
            velocityX = (int) v.getXVelocity();
            velocityY = (int) v.getYVelocity();
        }
        this.velocityX = velocityX;

        // Recycled so the next intercepted gesture obtains a fresh tracker.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        float offsetX = Math.abs(upX - downX);
        float offsetY = Math.abs(upY - downY);
        // Fling rules apply only when horizontal speed exceeds vertical speed.
        if (Math.abs(velocityX) > Math.abs(velocityY)) {

            // For example, velocityX 1200 > 1000, upX 100 + 50 < downX 300, and offsetX 200
            // exceeding 80 and 1.5 × offsetY together call onSwipeBack.
            if (this.velocityX > flingMinVelocity
                    && (upX + swipeOffset < downX)
                    && offsetX > offsetY * 1.5 && offsetX > 80) {
                // swipe entire screen to left edge
                if (swipeListener != null)
                    swipeListener.onSwipeBack();
                return true;
            } else if (this.velocityX < -flingMinVelocity
                    && (upX > downX + swipeOffset)
                    && offsetX > offsetY * 1.5 && offsetX > 80) {
                // swip from left edge to right
                if (swipeListener != null)
                    swipeListener.onSwipeNext();
                return true;
            }
        }

        offsetX = Math.abs(downX - upX);
        offsetY = Math.abs(downY - upY);

        // Drag fallback: for example, with minSwipeDistance 160, moving right 200 px with 20 px
        // vertical in 300 ms calls onSwipeBack, and the same move leftward calls onSwipeNext.
        if (offsetY <= offsetX * 1.2) {
            // Duration from the gesture's down to this up event.
            long timeOffset = upTime - ev.getDownTime();
            if (downX < upX) {
                if (timeOffset < 500 && offsetX > minSwipeDistance
                        && offsetX > offsetY * 1.2) {
                    if (swipeListener != null)
                        swipeListener.onSwipeBack();
                    result = true;
                }
            } else {
                if (timeOffset < 500 && offsetX > minSwipeDistance
                        && offsetX > offsetY * 1.2) {
                    if (swipeListener != null)
                        swipeListener.onSwipeNext();
                    result = true;
                }
            }
        }
        return result;
    }
}
