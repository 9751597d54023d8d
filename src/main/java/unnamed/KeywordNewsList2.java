/*
 * Loads the news for one keyword by sending it as the topic id of a topic news request. When the
 * response code is 0, the returned items are merged into the inherited list.
 */
package unnamed;

import java.util.LinkedList;

public class KeywordNewsList2 extends BaseNewsList {
    static final String TAG10 = KeywordNewsList2.class.getSimpleName();
    String keyword = null;

    public KeywordNewsList2(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void start(NewsListListener listener, LinkedList<NewsItem2> news) {
        addListener(listener);
        // The caller's list becomes the working list, so fetched items are added to that same
        // object.
        newsList = news;
        doFetch(0, 20, false);
    }

    @Override
    protected void doFetch(int offset, int count, boolean refresh) {
        BaseApiTask task = new TopicNewsRequest(callback);
        ((TopicNewsRequest) task).setTopicId(keyword);
        task.tryStart();
        Logger2.d(TAG10, "**Fetch push news list api called");
    }


    @Override
    protected void handleResponse(Task task) {
        TopicNewsRequest ptask = (TopicNewsRequest) task;
        if (ptask.getResponse().getCode() == 0) {
            LinkedList<NewsItem2> news = ptask.getItems();
            if (newsList == null) newsList = new LinkedList<NewsItem2>();
            // A start of 0 replaces the old contents; any other start appends after them.
            if (start == 0) newsList.clear();
            newsList.addAll(news);
            endPos = newsList.size();
            // One successful response marks the list as complete, so no further pages are
            // expected.
            noMoreRecords = true;
        }

        // This runs whether or not the code was 0, so a failed fetch still schedules a refresh.
        scheduleRefresh();
        Logger2.d(TAG10, "***Fetch push news list completed.");
    }

    @Override
    public void saveToCache() {
        // Topic news have no cache of their own; the push news file belongs to PushNewsList.
        super.saveToCache();
    }

    @Override
    protected boolean supportsItemRemoval() {
        return false;
    }
}
