/*
 * Each job's last-run time is stored in the settings under "event_time_" plus the constant's name.
 * isEnabled compares that time with the job's interval, and markEventDone stamps the current time.
 * A stored value of 0 or less counts as never run, which is how clearAll resets every job.
 */
package unnamed;

/**
 * Keeps, in the settings, when each AnalyticsEvent job last ran, and tells whether it is due again.
 */
public class Analytics {
    /** Popular news whose newest item is older than this is fetched again. */
    public static final long staleAfterMillis = 2 * 3600 * 1000L;

    private static String key(AnalyticsEvent event) {
        // HOT_NEWS is stored as "event_time_HOT_NEWS", so renaming a constant loses its stored
        // time.
        return "event_time_" + event.name();
    }

    /**
     * True when the job's interval has passed since it last ran; a job that never ran gives
     * whenNeverRun.
     */
    public static boolean isEnabled(AnalyticsEvent event, boolean whenNeverRun) {
        long last = SettingsPrefs.getLong(key(event));
        if (last <= 0) {
            return whenNeverRun;
        }
        // For HOT_NEWS (30 minutes), a last run 20 minutes ago gives false and one 30 minutes or
        // more ago gives true; if the clock is set back, the difference is negative and stays
        // false until the interval has passed again.
        return System.currentTimeMillis() - last >= event.intervalMillis;
    }

    public static void markEventDone(AnalyticsEvent event) {
        SettingsPrefs.saveLong(key(event), System.currentTimeMillis());
    }

    public static void clearAll() {
        for (AnalyticsEvent event : AnalyticsEvent.values()) {
            SettingsPrefs.saveLong(key(event), 0L);
        }
    }
}
