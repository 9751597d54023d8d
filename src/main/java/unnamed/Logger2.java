/*
 * Static logging facade with one process-wide threshold: each call prints through Log.println only
 * when its priority is at or above it, and the many named methods differ only in the priority they
 * pass. Calls with a throwable append its stack trace on a new line of the same entry.
 */
package unnamed;

import android.util.Log;

/**
 * The app's log: every call goes to android.util.Log when its priority reaches the current level.
 * The level starts at DEBUG; the test menu switches it between DEBUG and VERBOSE.
 */
public class Logger2 {
    /**
     * Android priorities rise from VERBOSE at 2 to ASSERT at 7, so a lower value lets more
     * messages through.
     */
    private static int level = Log.DEBUG;

    private Logger2() {
    }

    public static int getLevel() {
        return level;
    }

    public static int getLogLevel() {
        return level;
    }

    public static void setLevel(int newLevel) {
        level = newLevel;
    }

    public static boolean isLoggable(String tag, int priority) {
        // Also true when the system has enabled the tag at that priority, so this can answer true
        // for a message that log would drop. Example: threshold DEBUG, priority VERBOSE, tag
        // enabled gives true, yet log prints nothing.
        return priority >= level || Log.isLoggable(tag, priority);
    }

    public static void log(int priority, String tag, String msg) {
        if (priority >= level) {
            // String.valueOf passes the word null instead of a null tag or message.
            Log.println(priority, String.valueOf(tag), String.valueOf(msg));
        }
    }

    private static void log(int priority, String tag, String msg, Throwable tr) {
        // A null throwable leaves the message as it is.
        log(priority, tag, tr == null ? msg : msg + '\n' + Log.getStackTraceString(tr));
    }

    public static void log(String tag, String msg) {
        // The untyped log is INFO, so it prints at the starting DEBUG threshold and also at
        // VERBOSE.
        log(Log.INFO, tag, msg);
    }

    public static void log(String tag, String msg, Throwable tr) {
        log(Log.INFO, tag, msg, tr);
    }

    public static void verbose(String tag, String msg) {
        log(Log.VERBOSE, tag, msg);
    }

    public static void d(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(Log.DEBUG, tag, msg);
    }

    public static void info(String tag, String msg) {
        log(Log.INFO, tag, msg);
    }

    public static void warn(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void warning(String tag, String msg) {
        log(Log.WARN, tag, msg);
    }

    public static void error(String tag, String msg) {
        log(Log.ERROR, tag, msg);
    }

    public static void error(String tag, String msg, Throwable tr) {
        log(Log.ERROR, tag, msg, tr);
    }
}
