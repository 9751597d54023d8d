/*
 * Loads one page of a PagedNewsList from DocumentDao in the background, then on the main thread
 * adds it to the owner's list and notifies listeners.
 */
package unnamed;

import android.os.AsyncTask;

import java.util.LinkedList;

class FetchPageTask extends AsyncTask<Integer, Void, Void> {
  final PagedNewsList owner;
  LinkedList<NewsItem2> result = null;
  int start = 0;
  int count = BaseNewsList.defaultPageSize;

  FetchPageTask(PagedNewsList outerReference) {
    owner = outerReference;
  }

  @Override protected Void doInBackground(Integer... params) {
    // params carries (start, count) in that order, as PagedNewsList.loadNextPage passes them.
    start = params[0];
    count = params[1];

    result = DocumentDao.getDocs(owner.channelId, start, count, owner.mode);

    return null;
  }

  @Override protected void onPostExecute(Void arg0) {
    // Clears the in-flight flag that loadNextPage set before starting this task.
    owner.fetching2 = false;

    owner.start = start;
    // A null or empty page ends paging; listeners are notified either way.
    if (null == result || result.isEmpty()) {
      owner.noMoreRecords = true;
    } else {
      // append to the list

      if (start == 0) {
        // A page at start 0 replaces the whole list instead of extending it.
        owner.newsList.clear();
      }

      owner.newsList.addAll(result);

      owner.endPos = owner.newsList.size();
    }

    owner.notifyListeners(owner.start, true, -1);

    result = null;
  }
}
