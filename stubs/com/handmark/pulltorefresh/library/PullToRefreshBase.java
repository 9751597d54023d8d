package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * Stand-in for the pull-to-refresh library's base view: a vertical layout holding a header
 * (LoadingLayout) above the refreshable view. When the refreshable view is at its top, pulling
 * down opens the header (pull label); pulled past the header's height it shows the release label,
 * and letting go there shows the refreshing label and calls the OnRefreshListener. setRefreshing
 * shows the refreshing header without calling the listener (the callers start their own load);
 * onRefreshComplete closes the header. Mode DISABLED turns pulling off.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /**
     * Only two modes; the library also has PULL_FROM_END, BOTH and MANUAL_REFRESH_ONLY.
     */
    public enum Mode {
        DISABLED, PULL_FROM_START
    }

    /** The header has one look, a line of text, so there is no style to choose. */
    public enum AnimationStyle {
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    /** the pull is this many times the header's opening */
    private static final float FRICTION = 2.0f;

    private final T refreshableView;
    private final LoadingLayout header;
    private final int refreshHeight;
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> refreshListener;

    private boolean beingDragged;
    private float initialY, lastY, lastX;

    public PullToRefreshBase(Context context) {
        this(context, (AttributeSet) null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshHeight = Math.round(56 * context.getResources().getDisplayMetrics().density);
        header = new LoadingLayout(context);
        addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        refreshableView = createRefreshableView(context);
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
    }

    public PullToRefreshBase(Context context, Mode mode) {
        this(context);
        this.mode = mode;
    }

    public PullToRefreshBase(Context context, Mode mode, AnimationStyle animStyle) {
        // animStyle is ignored; in the library it picks the ROTATE or FLIP header icon.
        this(context, mode);
    }

    /**
     * Makes the view that is pulled and refreshed. The XML attributes stay with this layout, so a
     * list's own look (divider, selector) is set in code on getRefreshableView().
     */
    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        refreshListener = listener;
    }

    public final LoadingLayoutProxy getLoadingLayoutProxy() {
        return getLoadingLayoutProxy(true, true);
    }

    /** There is only a start header, so includeEnd alone gives a proxy that sets nothing. */
    public final LoadingLayoutProxy getLoadingLayoutProxy(boolean includeStart, boolean includeEnd) {
        return new LoadingLayoutProxy(includeStart ? header : null);
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    /**
     * The library's setRefreshing also calls the OnRefreshListener once the header has scrolled
     * open; here the listener is never called.
     */
    public final void setRefreshing() {
        if (!isRefreshing()) {
            state = State.REFRESHING;
            onRefreshing(true);
        }
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            state = State.RESET;
            onReset();
        }
    }

    /** True when a pull may start: the refreshable view shows its top. */
    protected boolean isReadyForPullStart() {
        return !refreshableView.canScrollVertically(-1);
    }

    protected void onReleaseToRefresh() {
        header.releaseToRefresh();
    }

    /** Shows the refreshing label; doScroll also opens the header to its full height. */
    protected void onRefreshing(boolean doScroll) {
        header.refreshing();
        // The header jumps to full height; the library scrolls it open smoothly.
        if (doScroll) setHeaderHeight(refreshHeight);
    }

    protected void onReset() {
        beingDragged = false;
        header.reset();
        // The header shuts at once, where the library scrolls it back.
        setHeaderHeight(0);
    }

    private boolean canPull() {
        return mode != Mode.DISABLED && !isRefreshing() && isReadyForPullStart();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                beingDragged = false;
                initialY = lastY = ev.getY();
                lastX = ev.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                beingDragged = false;
                break;
        }
        return beingDragged;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = lastY = ev.getY();
                lastX = ev.getX();
                return canPull();
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev);
                if (beingDragged) {
                    lastY = ev.getY();
                    pullEvent();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!beingDragged) return false;
                lastY = ev.getY();
                pullEvent();
                beingDragged = false;
                if (state == State.RELEASE_TO_REFRESH && ev.getActionMasked() == MotionEvent.ACTION_UP) {
                    state = State.REFRESHING;
                    onRefreshing(true);
                    if (refreshListener != null) refreshListener.onRefresh(this);
                } else {
                    state = State.RESET;
                    onReset();
                }
                return true;
        }
        return false;
    }

    /** A pull starts with a mostly downward move past the touch slop while a pull may start. */
    private void startDragIfPulled(MotionEvent ev) {
        if (beingDragged || !canPull()) return;
        float dy = ev.getY() - lastY;
        float dx = ev.getX() - lastX;
        if (dy > touchSlop && dy > Math.abs(dx)) {
            beingDragged = true;
            lastY = ev.getY();
        }
    }

    private void pullEvent() {
        int height = Math.round(Math.max(lastY - initialY, 0) / FRICTION);
        setHeaderHeight(height);
        if (height >= refreshHeight) {
            if (state != State.RELEASE_TO_REFRESH) {
                state = State.RELEASE_TO_REFRESH;
                onReleaseToRefresh();
            }
        } else if (state != State.PULL_TO_REFRESH) {
            state = State.PULL_TO_REFRESH;
            header.pullToRefresh();
        }
    }

    private void setHeaderHeight(int height) {
        LayoutParams lp = (LayoutParams) header.getLayoutParams();
        if (lp.height != height) {
            lp.height = height;
            header.setLayoutParams(lp);
        }
    }
}
