/*
 * Pages a channel's documents from DocumentDao instead of the network. loadNextPage starts a
 * FetchPageTask, guarded by its own fetching2 flag, while doFetch and handleResponse do nothing.
 */
package unnamed;

import java.util.LinkedList;

public class PagedNewsList extends BaseNewsList {
  final String channelId;
  private int baseCount;
  int mode;
  boolean fetching2 = false;

  public PagedNewsList(String id, int count, int mode) {
    channelId = id;
    baseCount = count;
    this.mode = mode;
  }

  @Override protected void doFetch(int startPos, int count, boolean isNextPage) {
  }

  @Override protected void handleResponse(Task result) {
  }

  @Override public void start(NewsListListener callback, LinkedList<NewsItem2> initialData) {
    addListener(callback);
    newsList = new LinkedList<NewsItem2>();
    loadNextPage();
  }

  @Override public boolean loadNextPage() {
    boolean scheduled = true;
    if (noMoreRecords || fetching2) {
      scheduled = false;
    } else {
      if (null != newsList) {
        endPos = newsList.size();
      } else {
        endPos = 0;
      }

      Logger2.d(TAG, "fetch next page news list called");

      fetching2 = true;
      FetchPageTask fetchTask = new FetchPageTask(this);
      // The first page also covers the base count, e.g. baseCount 10 asks for 40 items from 0;
      // later pages ask for 30 from the current size.
      if (0 == endPos) {
        fetchTask.execute(endPos, baseCount + defaultPageSize);
      } else {
        fetchTask.execute(endPos, defaultPageSize);
      }
    }
    return scheduled;
  }
}
