/*
 * Adapter that routes the push SDK's LoggerInterface calls to Logger2: plain lines at debug level,
 * and lines with a throwable at error level with its stack trace.
 */
package unnamed;

import android.content.Context;

import com.xiaomi.mipush.sdk.LoggerInterface;

/**
 * Writes the Xiaomi push SDK's log lines to the app's log.
 */
public class LogSink implements LoggerInterface {
    private static final String TAG = "MiPush";

    public LogSink(Context context) {
    }

    @Override
    public void log(String content) {
        Logger2.d(TAG, content);
    }

    @Override
    public void log(String content, Throwable t) {
        Logger2.error(TAG, content, t);
    }
}
