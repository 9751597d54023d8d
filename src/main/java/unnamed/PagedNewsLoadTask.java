/*
 * Reads one page of history news off the main thread, then merges it into the owning
 * PagedNewsList2 on the main thread.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.LinkedList;

class PagedNewsLoadTask extends AsyncTask<Integer, Void, Void> {
    final PagedNewsList2 host;

    LinkedList<NewsItem2> loadedNews = null;
    int startIndex = 0;
    int pageSize = BaseNewsList.defaultPageSize;

    PagedNewsLoadTask(PagedNewsList2 parent) {
        host = parent;
    }

    @Override
    protected Void doInBackground(Integer... params) {
        // params must hold the start index first and the page size second.
        startIndex = params[0];
        pageSize = params[1];

        loadedNews = AppDataStore.loadHistoryPage(startIndex, pageSize);

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        // Clearing loading here lets loadNextPage run again once this result is in.
        host.loading = false;
        host.start = startIndex;
        // A start of 0 replaces the list. An empty or null page marks the end instead of changing
        // the list. Listeners are notified in both cases.
        if (loadedNews != null && !loadedNews.isEmpty()) {
            if (startIndex == 0) {
                host.newsList.clear();
            }
            host.newsList.addAll(loadedNews);
            host.endPos = host.newsList.size();
        } else {
            host.noMoreRecords = true;
        }
        host.notifyListeners(host.start, true, -1);
        loadedNews = null;
    }
}
