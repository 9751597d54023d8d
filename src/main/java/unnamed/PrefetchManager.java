/*
 * A singleton that prefetches web content for news items one at a time. It starts from a given
 * index and moves forward through PrefetchTask2 and its callback.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

import java.util.List;

/**
 * Prefetch manager to download news web content
 */
public class PrefetchManager {
    static final String TAG = PrefetchManager.class.getSimpleName();

    /**
     * Counts the tasks started since the last setNewsList. The check allows 0 through 10, so one
     * list gets at most 11 fetch attempts.
     */
    private volatile int prefetchCount = 0;

    volatile List<NewsItem2> newsList;
    volatile int currentIndex = 0;

    private static volatile PrefetchManager instance;

    private PrefetchManager() {
    }

    /**
     * Uses double-checked locking; the volatile instance field makes the fully built object
     * visible to other threads.
     */
    public static PrefetchManager getInstance() {
        if (instance == null) {
            synchronized (PrefetchManager.class) {
                if (instance == null) {
                    instance = new PrefetchManager();
                }
            }
        }
        return instance;
    }

    public void setNewsList(List<NewsItem2> newsList, int currentIndex) {
        this.newsList = newsList;
        this.currentIndex = currentIndex;

        prefetchCount = 0;

        prefetchFrom(this.currentIndex);
    }

    final void prefetchFrom(int fromIndex) {
        // Prefetching runs only when the network type is 1. Any other type, or reaching the count
        // limit, ends the chain.
        if (HipuApplication.getInstance().getNetworkType() == 1 && (prefetchCount <= 10)) {
            currentIndex = fromIndex;
            prefetchCount++;
            new PrefetchTask2(this).execute(new String[]{""});
        }
    }
}
