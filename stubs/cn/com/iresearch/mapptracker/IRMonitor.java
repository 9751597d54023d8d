package cn.com.iresearch.mapptracker;

import android.content.Context;

/**
 * Stand-in for the audience-measurement SDK: it takes the page and event calls and sends nothing.
 */
public class IRMonitor {
    private static IRMonitor instance;

    public static synchronized IRMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new IRMonitor();
        }
        return instance;
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onEvent(String event) {
    }
}
