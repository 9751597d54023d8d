package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Part of the pull-to-refresh stand-in (see PullToRefreshBase): the header shown above the list
 * while it is pulled or refreshing, one line of text that tells the state.
 */
class LoadingLayout extends TextView {
    private CharSequence pullLabel = "Pull to refresh";
    private CharSequence releaseLabel = "Release to refresh";
    private CharSequence refreshingLabel = "Refreshing…";

    /**
     * One text line with fixed size and colour; the library's header also holds an icon, a spinner
     * and a second text line.
     */
    LoadingLayout(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        setTextColor(Color.rgb(0x77, 0x77, 0x77));
        setText(pullLabel);
    }

    void setPullLabel(CharSequence label) {
        pullLabel = label;
    }

    void setReleaseLabel(CharSequence label) {
        releaseLabel = label;
    }

    void setRefreshingLabel(CharSequence label) {
        refreshingLabel = label;
    }

    void pullToRefresh() {
        setText(pullLabel);
    }

    void releaseToRefresh() {
        setText(releaseLabel);
    }

    void refreshing() {
        setText(refreshingLabel);
    }

    void reset() {
        setText(pullLabel);
    }
}
