/*
 * Keeps the popular news list in step with UserSession.bestNews. start uses the given data or
 * calls loadPopularNews, which shows the cached list and refreshes it when stale, or loads it
 * through PopularNewsLoadTask. handleResponse writes each result back and tracks whether anything
 * came. On a failed fetch, onFetchFailed tries to rebuild a first page from prefetched local news.
 */
package unnamed;

import android.content.Context;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.util.NotifyService;

import java.text.SimpleDateFormat;
import java.util.LinkedList;
import java.util.List;

/**
 * Popular news shared with UserSession.bestNews. Prefetched local news can stand in for a
 * failed first page, and prefetch runs only for this type.
 */
public class PopularNewsList extends BaseNewsList {
    static final String TAG8 = PopularNewsList.class.getSimpleName();
    private ApiListener listener = new NewsTaskListener2(this);

    @Override
    public void start(NewsListListener callback, LinkedList<NewsItem2> initialData) {
        addListener(callback);
        newsList = initialData;

        if (null == newsList) {
            loadPopularNews();
        } else {
            endPos = newsList.size();

            // With initial data, a background refresh of 50 items runs only when the popular news
            // analytics event is enabled.
            if (Analytics.isEnabled(AnalyticsEvent.POPULAR_NEWS, false)) {
                // auto refresh
                fetchNewsList(0, 50, true);
            }
        }
    }

    @Override
    protected void doFetch(int startPos, int count, boolean isBackgrundUpdate) {
        ChannelNewsRequest2 request = new ChannelNewsRequest2(callback);
        request.setListener(listener);

        // The && means consumeChange is called only for a first page, so a next-page fetch never
        // uses up a pending change.
        boolean recForLogin = (startPos == 0) && (UserSession.getInstance().consumeChange());
        request.loadBestNews(startPos, startPos + count, true, true, isBackgrundUpdate, recForLogin);

        // send api
        request.tryStart();

        Logger2.d(TAG8, "**Fetch popular news api called");
    }

    // load the popular news list, prefer from cache
    public void loadPopularNews() {
        newsList = UserSession.getInstance().bestNews;

        // apply the popular news list to show if any
        if (null == newsList || newsList.size() < 1) {
            PopularNewsLoadTask loadTask = new PopularNewsLoadTask(this);
            loadTask.execute();
        } else {
            NewsItem2 item = newsList.get(0);
            // Staleness is judged from the first item's date, parsed with this pattern.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            long updateTime = -1;
            try {
                // A missing or unparsable date leaves updateTime at -1, which the check below
                // treats as not stale.
                updateTime = format.parse(item.date).getTime();
            } catch (Exception e) {
                e.printStackTrace();
            }

            boolean updateStale = false;

            if (-1 != updateTime) {
                long now = System.currentTimeMillis();
                // E.g. with staleAfterMillis of 3,600,000, an item dated 90 minutes ago makes the
                // list stale.
                if (now - updateTime > Analytics.staleAfterMillis) {
                    updateStale = true;
                }
            }

            // use the news list in memory
            notifyListeners(0, true, -1);

            // update the stale popular news
            if (updateStale || Analytics.isEnabled(AnalyticsEvent.POPULAR_NEWS, false)) {
                // schedule a background update
                Logger2.debug(TAG8, "** auto update popular news triggered");
                // Calls doFetch directly, bypassing fetchNewsList's fetching and noMoreRecords
                // checks.
                doFetch(0, BaseNewsList.defaultPageSize, true);
            }
        }
    }

    @Override
    protected void onFetchFailed(Task result) {
        // A merged first page is handled as a success; otherwise the failure is tracked with
        // recCount -1.
        if (mergeLocalNews(result)) {
            handleResponse(result);
        } else {
            Context app = HipuApplication.getInstance().getApplicationContext();
            ActionTracker.trackActionWithKeyValue(app, "fetchPopularNewsList", "recCount", "-1");
        }
    }

    /**
     * Merges local news to updated(network) news list.
     *
     * @param result result of the news list update
     * @return <code>true</code> when there is any local news to merge; false otherwise
     */
    private boolean mergeLocalNews(Task result) {
        boolean merged = false;

        // No merge without a cached list, because the prefetched items are placed ahead of it.
        if (null == UserSession.getInstance().bestNews || null == result) {
            return false;
        }

        final int MAX_LOCAL_NEWS = 5;
        ChannelNewsRequest2 response = (ChannelNewsRequest2) result;
        // Only a failed first page can be replaced; failures of later pages are left as they are.
        if (0 == response.getStartIndex()) {
            List<NewsItem2> localNews = NotifyService.takePrefetchedNews(MAX_LOCAL_NEWS);
            if (!localNews.isEmpty()) {
                int count = localNews.size();
                // E.g. 3 prefetched items and 30 cached give a 33 item page with freshCount 3. The
                // response is reset to a success result so handleResponse accepts it.
                localNews.addAll(UserSession.getInstance().bestNews);
                merged = true;
                response.setResponse(new ApiResult(0, null, null));
                response.setItems(localNews);
                response.setFreshCount(count);
            }
        }
        return merged;
    }

    @Override
    protected void handleResponse(Task result) {
        // let the super class handle the result
        super.handleResponse(result);

        // Written back after every response, including a failed one, where newsList is unchanged.
        UserSession.getInstance().bestNews = newsList;
        UserSession.getInstance().bestNewsDirty = true;

        Analytics.markEventDone(AnalyticsEvent.POPULAR_NEWS);

        Context app = HipuApplication.getInstance().getApplicationContext();
        // totalCount is the fresh count on a first page and the item count on later pages, so
        // either being 0 records recCount 0.
        if (totalCount < 1) {
            ActionTracker.trackActionWithKeyValue(app, "fetchPopularNewsList", "recCount", "0");
        } else {
            ActionTracker.trackActionWithKeyValue(app, "fetchPopularNewsList", "recCount", "1");
        }

        Logger2.d(TAG8, "***Fetch popular news list completed.");
    }

    @Override
    public void saveToCache() {
        UserSession.getInstance().bestNews = newsList;
    }
}
