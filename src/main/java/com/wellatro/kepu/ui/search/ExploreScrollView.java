/*
 * A ScrollView that turns a quick or long left-to-right finger swipe into a back action on its
 * SearchPanelListener, while still scrolling vertically. onInterceptTouchEvent records the down
 * point and feeds the velocity tracker; once horizontal motion beats vertical by more than
 * touchSlop it sets TOUCH_MOVE and keeps intercepting. onTouchEvent then hands up or cancel events
 * to handleTouchUp, which resets touchMode and judges the swipe by velocity, distance and
 * duration. onScrollChanged forwards bounds and can also fire back, and scrollTo blocks a large
 * first jump.
 */
package com.wellatro.kepu.ui.search;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.widget.ScrollView;

import com.wellatro.kepu.HipuApplication;

import unnamed.SearchPanelListener;

@Deprecated
public class ExploreScrollView extends ScrollView {
    private static final int TOUCH_NONE = 0;
    private static final int TOUCH_MOVE = 1;
    private static final int TOUCH_SCROLL = 2;
    private static final int TOUCH_UP_UNKNOWN = 3;

    protected int touchMode = 0;// 触摸模式
    protected float downX;// 触摸的点的坐标
    protected float downY;// 触摸的点的坐标
    protected int activePointerId = -1;// 多指触控的第一根手指
    protected int velocityX;// x方向的速度
    /**
     * In pixels: how far horizontal travel must exceed vertical travel before the swipe is taken
     * over.
     */
    protected int touchSlop = 60;// 滚动距离

    protected VelocityTracker velocityTracker;// 滑动速度跟踪器

    /**
     * Default of 2 until loadDisplayMetrics runs; each constructor calls it so displayMetrics is
     * never null here.
     */
    float scaledDensity = 2;// 放大比例
    DisplayMetrics displayMetrics = null;// 显示器信息

    SearchPanelListener scrollListener = null;// 滚动监听器

    private void loadDisplayMetrics() {
        displayMetrics = HipuApplication.getInstance().getDisplayMetrics();
        scaledDensity = displayMetrics.scaledDensity;
    }

    public ExploreScrollView(Context context) {
        super(context);
        loadDisplayMetrics();
    }

    public ExploreScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDisplayMetrics();
    }

    public void setScrollListener(SearchPanelListener l) {
        scrollListener = l;
    }

    public ExploreScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        loadDisplayMetrics();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        if (scrollListener != null) {
            scrollListener.onBoundsChanged(l, t, oldl, oldt);
        }
        // xMove is positive when the horizontal scroll offset shrinks; on a 1080 px wide screen a
        // drop of more than 648 px that beats the vertical change fires onBack.
        int xMove = oldl - l;
        int yMove = Math.abs(t - oldt);
        if (xMove > yMove && xMove > (int) (displayMetrics.widthPixels * 0.6)) {
            if (scrollListener != null) {
                scrollListener.onBack();
            }
        }
        super.onScrollChanged(l, t, oldl, oldt);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super runs first so normal scrolling still happens; its result is replaced on up, cancel
        // and locked moves.
        boolean result = super.onTouchEvent(event);
        switch (event.getAction()) {

        // 取消或抬起
            case MotionEvent.ACTION_UP:
            // Refresh is announced before the gesture is classified.
            case MotionEvent.ACTION_CANCEL: {
                if (scrollListener != null) {
                    scrollListener.onRefresh();
                }
                result = handleTouchUp(event);
                break;
            }
            case MotionEvent.ACTION_MOVE:
                if (touchMode == TOUCH_MOVE) {
                    result = true;
                }
                break;
        }
        return result;

    }

    long lastEventTime = 0L;
    float lastX = 0.0F;
    float lastY = 0.0F;

    int lastScrollY = 0;

    // 处理触摸抬起手指事件
    private boolean handleTouchUp(MotionEvent event) {
        boolean isTouchEventListener = false;
        lastX = event.getX();
        lastY = event.getY();
        lastEventTime = event.getEventTime();
        touchMode = TOUCH_NONE;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        // Units of 1000 give pixels per second.
        velocityTracker.computeCurrentVelocity(1000);
        velocityX = (int) velocityTracker.getXVelocity();

        // The tracker is released after every release, so the next intercept obtains a fresh one.
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }

        float xMove = Math.abs(lastX - downX);
        if (velocityX > 500 && xMove > 150) {
            isTouchEventListener = true;
            if (scrollListener != null) {
                scrollListener.onBack();
            }
        } else if (velocityX < -500) {
            isTouchEventListener = false;
        } else {
            float x = Math.abs(downX - lastX);
            float y = Math.abs(downY - lastY);

            // Mostly vertical moves, or any with more than 180 px vertical, never count as back.
            if ((y > x) || y > 180) {
                isTouchEventListener = false;
            } else {
                long dt = lastEventTime - event.getDownTime();
                if (!(downX < lastX)) {
                    isTouchEventListener = false;
                } else if (dt < 500 && x > 180) {
                    if (scrollListener != null) {
                        scrollListener.onBack();
                    }
                    isTouchEventListener = true;
                } else {
                    isTouchEventListener = false;
                }
            }
        }
        return isTouchEventListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {

        // Once touchMode is TOUCH_MOVE the switch is skipped and every event is intercepted until
        // handleTouchUp resets the mode.
        boolean isTouchEventListener = true;
        // super.onTouchEvent is fed every event even when nothing is intercepted, and its return
        // seeds flag.
        boolean flag = super.onTouchEvent(event);
        int action = event.getAction();
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        float x;
        float y;

        if (touchMode != TOUCH_MOVE) {
            switch (action) {

            // 触摸屏幕
                case MotionEvent.ACTION_DOWN:
                    float x1 = event.getX();
                    float y1 = event.getY();
                    this.downX = x1;
                    this.downY = y1;
                    this.touchMode = TOUCH_NONE;
                    break;

                // 取消或抬起
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    int x3 = (int) Math.abs(this.downX - event.getX());
                    int y3 = (int) Math.abs(this.downY - event.getY());
                    // Squared distance against 400, i.e. 20 px: a 15 by 15 px move gives 450 and
                    // marks the touch as moved, with a refresh.
                    if (x3 * x3 + y3 * y3 > 400) {
                        touchMode = TOUCH_UP_UNKNOWN;
                        if (scrollListener != null) {
                            scrollListener.onRefresh();
                        }
                    } else {
                        touchMode = TOUCH_NONE;
                    }
                    break;

                // 滑动
                case MotionEvent.ACTION_MOVE:
                    touchMode = TOUCH_SCROLL;

                    int pointerIndex = 0;

                    // When the pointer id is not found the index is negative, and the primary
                    // pointer's coordinates are used.
                    pointerIndex = event.findPointerIndex(this.activePointerId);

                    if (pointerIndex >= 0) {
                        x = event.getX(pointerIndex);
                        y = event.getY(pointerIndex);
                    } else {
                        x = event.getX();
                        y = event.getY();
                    }
                    int xMove = (int) Math.abs(this.downX - x);
                    int yMove = (int) Math.abs(this.downY - y);

                    // With touchSlop 60, a move of 100 px across and 30 px down gives 70 and locks
                    // the gesture as horizontal.
                    if (xMove - yMove > this.touchSlop) {
                        touchMode = TOUCH_MOVE;

                        flag = true;
                    } else {
                        flag = false;
                    }

                    break;
                default:
                    break;

            }
            // A plain down, or a move that is not clearly horizontal, is passed on to the
            // children.
            if (touchMode == TOUCH_NONE || !flag) {
                isTouchEventListener = false;
            }
        }
        return isTouchEventListener;
    }

    @Override
    public void scrollTo(int x, int y) {
        // While lastScrollY is 0, a jump past 300 scaled pixels (900 px at scaledDensity 3) is
        // ignored; since lastScrollY only changes on accepted scrolls, returning to 0 re-arms the
        // check.
        if (lastScrollY == 0 && y > (int) (300 * scaledDensity)) {
            return;
        }
        lastScrollY = y;
        super.scrollTo(x, y);
    }
}
