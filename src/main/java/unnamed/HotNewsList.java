package unnamed;

import java.util.LinkedList;

/**
 * The hot news list is shared with UserSession.hotNews, and HotNewsListener writes it back
 * after each response.
 */
public class HotNewsList extends BaseNewsList {
    static final String TAG7 = HotNewsList.class.getSimpleName();
    private ApiListener listener;

    public HotNewsList() {
        listener = new HotNewsListener(this);
    }

    @Override
    public void start(NewsListListener callback, LinkedList<NewsItem2> initialData) {
        addListener(callback);
        newsList = initialData;
        // Null initialData loads from memory or cache. A non-null list, even an empty one, is
        // shown as is and nothing is fetched.
        if (newsList == null)
            loadHotNews();
        else
            endPos = newsList.size();
    }

    @Override
    protected void doFetch(int startPos, int count, boolean isBackgrundUpdate) {
        ChannelNewsRequest2 task = new ChannelNewsRequest2(callback);
        task.setListener(listener);
        // Passes an end position, not a count: start 30 with count 30 gives 30 and 60.
        task.loadHotChannelNews(startPos, startPos + count, true, true, isBackgrundUpdate);
        task.tryStart();
        Logger2.d(TAG7, "**Fetch Hot news api called");
    }

    // load the Hot news list, prefer from cache
    public void loadHotNews() {
        // The session's list object is used directly, so changes to either one show in both.
        newsList = UserSession.getInstance().hotNews;

        // apply the Hot news list to show if any
        if (null != newsList && newsList.size() >= 1) {
            notifyListeners(0, true, -1);
        } else {
            // Nothing in memory: the cache task loads in the background and fetches from the
            // network if the list is still empty.
            HotNewsCacheTask loadTask = new HotNewsCacheTask(this);
            loadTask.execute();
        }
    }

    @Override
    protected void handleResponse(Task result) {
        // let the super class handle the result
        super.handleResponse(result);

        Logger2.d(TAG7, "***Fetch hot news list completed.");
    }

    @Override
    public void saveToCache() {
        UserSession.getInstance().hotNews = newsList;
    }
}
