/*
 * Each constant carries its interval in milliseconds, and Analytics stores run times by constant
 * name, so the name and the interval together decide when each job repeats.
 */
package unnamed;

/**
 * Jobs that run again only after their own interval: the time each last ran is kept by Analytics.
 */
public enum AnalyticsEvent {
    /**
     * 10 * 60 * 1000 = 600,000 ms, ten minutes; 24 * 3600 * 1000 below is 86,400,000 ms, one day.
     */
    AD_APP_INSTALL_CHECK(10 * 60 * 1000L),
    BIND_XIAOMI_PUSH_TOKEN(24 * 3600 * 1000L),
    CACULATE_CACHE(24 * 3600 * 1000L),
    CHANNEL_LIST(3600 * 1000L),
    CHN_LIST_UPDATE(3600 * 1000L),
    /**
     * 3 * 24 * 3600 * 1000 = 259,200,000 ms, three days.
     */
    CLEAR_IMAGE_CACHE(3 * 24 * 3600 * 1000L),
    EXECUTE_PENDING_OPERATION(3600 * 1000L),
    EXPLORE_DATA_REFRESH(3600 * 1000L),
    FAVORITE_LIST(3600 * 1000L),
    FETCH_MESSAGE_LIST(10 * 60 * 1000L),
    HOT_NEWS(30 * 60 * 1000L),
    LOGIN(24 * 3600 * 1000L),
    POPULAR_NEWS(30 * 60 * 1000L);

    /** How long after it last ran the job is due again, in milliseconds. */
    public final long intervalMillis;

    AnalyticsEvent(long intervalMillis) {
        this.intervalMillis = intervalMillis;
    }
}
