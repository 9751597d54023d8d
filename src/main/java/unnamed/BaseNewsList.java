package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * A paged news list that fetches through doFetch and applies results in handleResponse. The
 * fetching flag allows one fetch at a time: it is set after doFetch and cleared by
 * NewsListCallback when the request finishes. Every listener notification reports the start offset
 * of its fetch.
 */
public abstract class BaseNewsList {
  protected static final String TAG = BaseNewsList.class.getSimpleName();
  /**
   * Public and mutable, so a change affects later requests of every list that reads it.
   */
  public static int defaultPageSize = 30;

  private String cursor;
  protected int pageSize = defaultPageSize;

  protected boolean noMoreRecords = false;
  /**
   * Offset of the current fetch. 0 means the first page, which replaces the list instead of
   * appending to it.
   */
  protected volatile int start = 0;
  protected int endPos = 0;
  protected int totalCount = 0;

  protected LinkedList<NewsItem2> newsList = null;

  protected ApiListener fetchListener = new ResultFilterListener(this);

  protected boolean fetching = false;
  protected long lastFetchTime = 0L;

  protected TaskListener callback = new NewsListCallback(this);
  protected boolean loaded = false;
  protected LinkedList<NewsListListener> listeners = new LinkedList<NewsListListener>();

  /**
   * Checked only before chaining the next prefetch batch; a batch already running still completes.
   */
  private volatile boolean prefetchPaused = false;
  volatile boolean prefetching = false;

  public String getCursor() {
    return cursor;
  }

  /**
   * Removes the items which are same as user's last(history) items.
   *
   * @param lastItems user's last(history) saved items
   * @param curItems current items for user to use
   * @return number of current items
   */
  static int removeDuplicates(List<NewsItem2> lastItems, List<NewsItem2> curItems) {
    // Returns 0 for null or empty curItems without looking at lastItems.
    if (null == curItems || curItems.isEmpty()) {
      return 0;
    }

    if (null == lastItems || lastItems.isEmpty()) {
      return curItems.size();
    }

    // create a map of last item's doc id for search comparison later
    HashSet<String> lastItemDocIdSet = new HashSet<String>(lastItems.size());
    for (NewsItem2 lastItem : lastItems) {
      lastItemDocIdSet.add(lastItem.docId);
    }

    // remove any duplicates of curItems
    for (int i = 0; i < curItems.size(); ++i) {
      NewsItem2 curItem = curItems.get(i);

      if (lastItemDocIdSet.contains(curItem.docId)) {
        curItems.remove(i);
        // Step back so the element that moved into slot i is checked next.
        --i;
      }
    }

    // curItems must be modifiable. For example, last {a,b} and current {b,c} leaves {c} and
    // returns 1.
    return curItems.size();
  }

  public int getTotalCount() {
    return totalCount;
  }

  /**
   * Adds a callback to be notified for any news list structure changes.
   *
   * @param callback the callback to be notified
   */
  public void addListener(NewsListListener callback) {
    listeners.add(callback);
  }

  /**
   * Removes the callback currently registered.
   *
   * @param callback the callback to be removed
   */
  public void removeListener(NewsListListener callback) {
    listeners.remove(callback);
  }

  public LinkedList<NewsItem2> getNewsList() {
    // Never returns null; an empty list is created and kept on first use.
    if (null == newsList) {
      newsList = new LinkedList<NewsItem2>();
    }
    return newsList;
  }

  public boolean loadNextPage() {
    boolean scheduled = false;
    // No new page is fetched while a fetch is pending or after an empty page has ended the list.
    if (!noMoreRecords && !fetching) {
      if (null != newsList) {
        endPos = newsList.size();
      } else {
        endPos = 0;
      }

      Logger2.d(TAG, "fetch next page news list called. start=" + endPos);

      // The next page starts at the current size: with 30 items held, the offset is 30.
      scheduled = fetchNewsList(endPos, defaultPageSize, false);
    }
    return scheduled;
  }

  public boolean isEmpty() {
    return null == newsList || newsList.size() < 1;
  }

  public boolean isNoMoreRecords() {
    return noMoreRecords;
  }

  /**
   * Manually refresh this channel. It resets the paging state and fetches the news in the
   * background.
   */
  public boolean refresh(int newSize) {
    boolean scheduled = false;

    Logger2.d(TAG, "manually refresh List called, count =" + newSize);

    // Refused while a fetch is pending. Unlike fetchNewsList, it ignores noMoreRecords and always
    // restarts at 0 with newSize as the page size.
    if (!fetching) {
      totalCount = 0;
      noMoreRecords = false;

      start = 0;
      pageSize = newSize;

      Logger2.d(TAG, "manually refresh News List called, going to fetch from server.");
      loaded = false;
      doFetch(0, newSize, false);
      fetching = true;
      scheduled = true;
    }

    return scheduled;
  }

  /**
   * Schedules a news list update in background.
   *
   * @param startPos the start offset of the news list
   * @param count count of news items requested from server
   * @param isBackgroundUpdate indicates it is a background update
   * @return returns true if the update was scheduled
   */
  public boolean fetchNewsList(int startPos, int count, boolean isBackgroundUpdate) {
    boolean scheduled = false;

    Logger2.d(TAG, "fetch News List called, start =" + startPos);

    if (!fetching) {
      // After the list has reported no more records, only the first page can be fetched.
      if (startPos != 0 && noMoreRecords) {
        Logger2.d(TAG, "** start!=0 && mbNoMoreRecord = true, skip fetch News list");
      } else {
        // Fetching offset 0 resets paging, so an earlier end of the list no longer blocks later
        // pages.
        if (0 == startPos) {
          totalCount = 0;
          noMoreRecords = false;
        }

        start = startPos;
        pageSize = count;
        Logger2.d(TAG, "fetch News List called, going to fetch from server.");
        // loaded stays false until a successful response is handled.
        loaded = false;

        doFetch(startPos, count, isBackgroundUpdate);
        fetching = true;
        scheduled = true;
      }
    }

    return scheduled;
  }

  protected abstract void doFetch(int startPos, int count, boolean isBackgrundUpdate);

  /**
   * Override this to populate your news list.
   *
   * @param initialData the news list to be initialized with
   */
  public abstract void start(NewsListListener callback, LinkedList<NewsItem2> initialData);

  protected void notifyListeners(int startPos, boolean success, int messageId) {
    // Null entries are skipped, and listeners run on the caller's thread.
    if (null != listeners) {
      for (NewsListListener item : listeners) {
        if (null != item) {
          item.onLoadStateChanged(startPos, success, messageId);
        }
      }
    }
  }

  /**
   * Gives the subclass a chance to handle a failed fetch.
   *
   * @param result API request result
   */
  protected void onFetchFailed(Task result) {
  }

  protected void handleResponse(Task result) {
    // Only ChannelNewsRequest2 results are expected; any other type throws ClassCastException.
    ChannelNewsRequest2 response = (ChannelNewsRequest2) result;

    // The cursor is taken from every response, whether it failed or not.
    cursor = response.getSearchHint();

    if (!response.getResponse().isSuccess()) {
      Logger2.d(TAG, "api failed. mStart =" + start);
      // error code 44 gets its own message
      if (response.getResponse().getErrorCode() == 44) {
        notifyListeners(start, false, 2131296714);
      } else {
        notifyListeners(start, false, -1);
      }
    } else {
      loaded = true;

      if (0 == start) {
        // First page: totalCount is the fresh count, and the list is cleared in place so other
        // holders of this object see the new items.
        totalCount = response.getFreshCount();

        if (newsList == null) {
          newsList = new LinkedList<NewsItem2>();
        } else {
          newsList.clear();
        }

        if (response.getItems() != null) {
          newsList.addAll(response.getItems());
        }
      } else {
        List<NewsItem2> items = response.getItems();
        if (items != null) {
          // Later pages: totalCount is the size of this page only, for example 0 for an empty
          // page. A null page keeps the previous totalCount.
          totalCount = items.size();
          newsList.addAll(items);
        }
      }

      endPos = newsList.size();

      // an empty page after the first one means there are no more records
      if (totalCount < 1 && start != 0) {
        noMoreRecords = true;
        Logger2.d(TAG, "empty result. mStart =" + start);
        notifyListeners(start, false, -1);
      } else {
        // A non-empty later page, or any first page even if it is empty, is reported as a success.
        noMoreRecords = false;
        notifyListeners(start, true, -1);
      }
    }
  }

  public void onActivated() {
  }

  protected void scheduleRefresh() {
    // Posted so listeners hear about the current list on the main thread after the caller returns.
    HipuApplication.getInstance().postToMainThread(new RefreshRunnable2(this));
  }

  public void saveToCache() {
    Logger2.verbose(TAG, "**** save newslist to cache called");
  }

  public void pausePrefetch() {
    prefetchPaused = true;
  }

  public void resumePrefetch() {
    prefetchPaused = false;
  }

  /**
   * Hands the news list to the prefetch manager and starts prefetching popular news.
   */
  public void cacheAndPrefetch() {
    // Prefetch runs only for PopularNewsList on low-end devices.
    if (!HipuApplication.getInstance().isLowEndDevice() || !(this instanceof PopularNewsList)) {
      return;
    }

    PrefetchManager.getInstance().setNewsList(newsList, 0);
    prefetchFrom(null);
  }

  private void prefetchFrom(String docId) {
    if (prefetching || !HipuApplication.getInstance().isLowEndDevice() || !(this instanceof
        PopularNewsList)) {
      return;
    }

    boolean wifiNetwork = HipuApplication.getInstance().getNetworkType() == 1;
    // The first batch (null docId) runs on any network; later batches need network type 1.
    if (null != docId && !wifiNetwork) {
      prefetching = false;
      return;
    }

    // Set before the task starts so a second call does not start another batch.
    prefetching = true;
    new PrefetchTask(this).execute(docId);
  }

  void handlePrefetchResult(DocContentRequest docRequest) {
    // Cleared before the result is checked so a failed batch does not block later prefetches.
    prefetching = false;

    if (!docRequest.getResult().isSuccess() || !docRequest.getResponse().isSuccess()) {
      return;
    }

    LinkedList<NewsItem2> items = docRequest.getDocuments();
    if (null == items || null == newsList) {
      return;
    }

    // Each returned item updates the first list item with the same docId. Setting isHidden makes
    // later PrefetchTask batches skip it.
    for (NewsItem2 item : items) {
      for (int i = 0; i < newsList.size(); ++i) {
        NewsItem2 newsItem = newsList.get(i);
        if (item.docId.equals(newsItem.docId)) {
          newsItem.coverImage = item.date;
          newsItem.isHidden = true;
          newsItem.imageUrls = item.imageUrls;
          break;
        }
      }
    }

    // prefetch next cards
    if (items.size() > 0 && !prefetchPaused) {
      // Continues after the last returned item, moving down the list until a batch is empty or
      // prefetch is paused.
      prefetchFrom(items.getLast().docId);
    }
  }

  protected boolean supportsItemRemoval() {
    return true;
  }

  public void removeItem(String docId) {
    if (!supportsItemRemoval() || null == newsList) {
      return;
    }

    boolean dataChanged = false;
    for (int i = 0; i < newsList.size(); ++i) {
      NewsItem2 item = newsList.get(i);

      // A top-level NEWS match is removed and ends the scan. Matches inside NEWSLIST cards are
      // removed as the scan passes them.
      if (item.type == CardType2.NEWS && TextUtils.equals(item.docId, docId)) {
        newsList.remove(i);
        dataChanged = true;
        break;
      }

      if (item.type == CardType2.NEWSLIST) {
        List<NewsItem2> items = (List<NewsItem2>) item.cardDetail.getItems();
        if (null == items) {
          continue;
        }

        boolean removed = false;
        for (NewsItem2 news : items) {
          if (TextUtils.equals(news.docId, docId)) {
            items.remove(news);
            removed = true;
            // Breaking right after the remove keeps the for-each iterator from running over the
            // modified list.
            break;
          }
        }

        if (removed) {
          dataChanged = true;
        }
      }

      if (item.type == CardType2.ADVERTISE && TextUtils.equals(item.docId, docId)) {
        newsList.remove(i);
        break;
      }
    }

    // Saves the updated news list if the news list is changed.
    if (dataChanged) {
      saveToCache();
    }
  }

  /**
   * Updates news item bookkeeping.
   *
   * @param newsId id of news to be updated
   * @param likeState like count to set when forceUpdate is true
   * @param forceUpdate sets the like count instead of toggling the like state
   */
  public void updateItem(String newsId, int likeState, boolean forceUpdate) {
    if (null == newsList) {
      return;
    }

    for (int i = 0; i < newsList.size(); ++i) {
      NewsItem2 item = newsList.get(i);

      // A null entry ends the scan, and items after it are not updated.
      if (null == item) {
        return;
      }

      // mark it as liked or not liked
      if (item.type == CardType2.NEWS && TextUtils.equals(item.docId, newsId)) {
        // forceUpdate only sets likeCount. Otherwise the like state toggles and the count moves by
        // one: liked with 5 becomes unliked with 4.
        if (forceUpdate) {
          item.likeCount = likeState;
          return;
        }
        item.isLiked = !item.isLiked;
        if (item.isLiked == true) {
          item.likeCount++;
        } else {
          item.likeCount--;
        }

        // A top-level match returns at once. A match inside a NEWSLIST card only ends that card's
        // scan, so later cards are still checked.
        return;
      }

      if (item.type != CardType2.NEWSLIST) {
        continue;
      }

      List<NewsItem2> items = (List<NewsItem2>) item.cardDetail.getItems();
      if (null == items) {
        continue;
      }

      for (NewsItem2 newsItem : items) {
        if (TextUtils.equals(newsItem.docId, newsId)) {
          // mark it as liked or not liked
          if (forceUpdate) {
            newsItem.likeCount = likeState;
            break;
          }
          newsItem.isLiked = !newsItem.isLiked;
          if (true == newsItem.isLiked) {
            newsItem.likeCount++;
          } else {
            newsItem.likeCount--;
          }

          break;
        }
      }
    }
  }

}
