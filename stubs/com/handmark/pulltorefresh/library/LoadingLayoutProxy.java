package com.handmark.pulltorefresh.library;

/**
 * Part of the pull-to-refresh stand-in (see PullToRefreshBase): sets the texts and text colour of
 * the header it was made for (none when the caller left the start header out).
 */
public class LoadingLayoutProxy {
    private final LoadingLayout layout;

    /**
     * Holds one header or none; the library's proxy keeps a set of layouts.
     */
    LoadingLayoutProxy(LoadingLayout layout) {
        this.layout = layout;
    }

    public void setHeaderTextColor(int color) {
        if (layout != null) layout.setTextColor(color);
    }

    public void setPullLabel(CharSequence label) {
        if (layout != null) layout.setPullLabel(label);
    }

    public void setReleaseLabel(CharSequence label) {
        if (layout != null) layout.setReleaseLabel(label);
    }

    public void setRefreshingLabel(CharSequence label) {
        if (layout != null) layout.setRefreshingLabel(label);
    }
}
