package cn.shuzilm.core;

import android.content.Context;

/**
 * Stand-in for the device-identification SDK that the app starts once at launch. It takes the
 * call and does nothing: no fingerprint, no network.
 */
public class Main {
    public static void go(Context context, String channel, String extra) {
    }
}
