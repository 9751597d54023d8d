/*
 * Pages through locally stored history news with PagedNewsLoadTask instead of fetching from the
 * network, which is why doFetch and handleResponse are empty.
 */
package unnamed;

import java.util.LinkedList;

public class PagedNewsList2 extends BaseNewsList {
    /**
     * Stops loads from overlapping. It is set here before a task starts and cleared by the task
     * when it posts its result.
     */
    boolean loading = false;

    private int pageSize2 = 0;

    public PagedNewsList2(int pageSize) {
        pageSize2 = pageSize;
    }

    @Override
    public void start(NewsListListener listener, LinkedList<NewsItem2> news) {
        addListener(listener);
        // start ignores the passed items and always begins from an empty list, so the first page
        // is always loaded.
        newsList = new LinkedList<NewsItem2>();
        if (newsList == null || newsList.isEmpty()) {
            loadNextPage();
        }
    }

    @Override
    protected void handleResponse(Task task) {
    }

    @Override
    protected void doFetch(int offset, int count, boolean refresh) {

    }

    @Override
    public boolean loadNextPage() {
        // Returns false while a load is in flight, or after a page came back empty.
        if (noMoreRecords || loading) return false;

        if (newsList != null) {
            endPos = newsList.size();
        } else {
            endPos = 0;
        }

        Logger2.d(TAG, "fetch next page news list called");
        loading = true;
        PagedNewsLoadTask task = new PagedNewsLoadTask(this);
        // the first page also loads the extra page size
        if (endPos == 0) {
            // For example, with pageSize2 = 10 and defaultPageSize = 20, the first call loads 30
            // items from 0. Later calls load 20 from the current list size.
            task.execute(new Integer[]{endPos, pageSize2 + defaultPageSize});
        } else {
            task.execute(new Integer[]{endPos, defaultPageSize});
        }
        return true;
    }
}
