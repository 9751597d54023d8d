/*
 * Shows pushed news. start loads the cached push list in the background through PushNewsLoadTask,
 * which then always requests the first page from PushListRequest. handleResponse merges the
 * results, records the total push count in the session and saves the list back.
 */
package unnamed;

import java.util.LinkedList;

public class PushNewsList extends BaseNewsList {

    static final String TAG9 = PushNewsList.class.getSimpleName();

    public PushNewsList() {}

    @Override
    public void start(NewsListListener listener, LinkedList<NewsItem2> news) {
        addListener(listener);
        newsList = news;
        fetchPushNews();
    }

    @Override
    protected void doFetch(int offset, int count, boolean refresh) {
        // Pages by document id. For an offset above 0, the docId of item offset-1 is sent as the
        // anchor; for example, offset 20 uses the 20th item. Offset 0, or a list shorter than the
        // offset, sends null. The offset itself is never sent.
        BaseApiTask task = new PushListRequest(callback);

        ((PushListRequest) task).setPaging((offset > 0 && newsList != null &&
                newsList.size() >= offset) ? newsList.get(offset - 1).docId : null, null, count);
        task.tryStart();

        Logger2.d(TAG9, "**Fetch push news list api called");
    }

    public void fetchPushNews() {
        new PushNewsLoadTask(this).execute(new Void[0]);
    }

    @Override
    protected void handleResponse(Task task) {
        PushListRequest ptask = (PushListRequest) task;
        // Only code 0 changes the list. A start of 0 replaces it; otherwise the items are
        // appended. An empty result marks that there are no more records.
        if (ptask.getResponse().getCode() == 0) {
            LinkedList<NewsItem2> news = ptask.getItems();
            if (newsList == null) newsList = new LinkedList<NewsItem2>();
            if (start == 0) newsList.clear();
            newsList.addAll(news);
            endPos = newsList.size();
            if (news == null || news.size() < 1) {
                noMoreRecords = true;
            }
            UserSession.getInstance().pushNewCount = ptask.getTotal();

            Logger2.info(TAG9, "total count:" + ptask.getTotal());

            // The merged list is saved after every successful reply, not only when saveToCache is
            // called.
            UserSession.getInstance().savePushNews(newsList);
        }
        // The refresh is rescheduled even when the reply failed.
        scheduleRefresh();
        Logger2.d(TAG9, "***Fetch push news list completed.");
    }

    @Override
    public void saveToCache() {
        UserSession.getInstance().savePushNews(newsList);
    }

    @Override
    protected boolean supportsItemRemoval() {
        return false;
    }
}
