/*
 * Static hooks for usage events. Each call writes one debug line through Logger2 under the tag
 * Stats, and only page timing keeps state. The context argument names the activity in onResume and
 * onPause and is ignored elsewhere.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage statistics: sessions, time on each page, events and counts, written to the app's log.
 */
public class Stats {
    private static final String TAG = "Stats";
    /**
     * Start time per page name, shared by all threads; the two page methods are synchronized over
     * it.
     */
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

    public static void onResume(Context context) {
        Logger2.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Logger2.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static synchronized void onPageStart(String pageName) {
        // A second start of the same page before its stop replaces the earlier time.
        pageStarts.put(pageName, System.currentTimeMillis());
    }

    public static synchronized void onPageStop(String pageName) {
        // remove both reads and clears the start, so a second stop, or a stop without a start,
        // logs nothing.
        Long start = pageStarts.remove(pageName);
        if (start != null) {
            // Example: started at 1000 and stopped at 4500 logs "page Home 3500ms".
            Logger2.d(TAG, "page " + pageName + " " + (System.currentTimeMillis() - start) + "ms");
        }
    }

    public static void onEvent(Context context, String eventName) {
        Logger2.d(TAG, "event " + eventName);
    }

    public static void onEventWithParams(Context context, String eventName, Map<String, String> params) {
        Logger2.d(TAG, "event " + eventName + " " + params);
    }

    public static void trackCount(Context context, String eventName, String label, int count) {
        // A null label is left out: ("share", null, 3) logs "count share 3".
        Logger2.d(TAG, "count " + eventName + (label == null ? "" : " " + label) + " " + count);
    }
}
