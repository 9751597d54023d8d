package com.xiaomi.mipush.sdk;

import android.content.Context;

/**
 * Stand-in for the Xiaomi push SDK's logger: the SDK (here MiPushClient) writes its log lines to
 * the sink the app sets.
 */
public class Logger {
    private static LoggerInterface sink;

    public static void setLogger(Context context, LoggerInterface logger) {
        sink = logger;
    }

    static void log(String content) {
        if (sink != null) {
            sink.log(content);
        }
    }
}
