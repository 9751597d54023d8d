/*
 * Scans the manager's list in the background, starting from its current index, and starts a
 * WebContentTask for the first suitable item. Its PrefetchCallback then advances the manager. If
 * no candidate is found, nothing is started and the prefetch chain stops there.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;

/**
 * Task for background prefetching news.
 * Finds the next news item with a web page that is not stored yet and fetches it.
 */
class PrefetchTask2 extends AsyncTask<String, Void, Void> {

    final PrefetchManager host;

    PrefetchTask2(PrefetchManager parent) {
        host = parent;
    }

    @Override
    protected Void doInBackground(String... params) {
        // An empty list or an out-of-range index ends the chain without any fetch.
        if (host.newsList != null && !host.newsList.isEmpty() && host.currentIndex >= 0 && host.currentIndex < host.newsList.size()) {
            NewsItem2 needToPrefetch = null;

            for (int i = host.currentIndex; i < host.newsList.size(); i++) {
                NewsItem2 tempNews = host.newsList.get(i);
                // These items are skipped: moreType 0 or 3, testing and yes/no question cards,
                // items without a URL, and items whose web content is already stored.
                if (tempNews.moreType == 0 ||
                        tempNews.moreType == 3 ||
                        tempNews.type == CardType2.TESTING || tempNews.type == CardType2.YES_NO_QUESTION ||
                        TextUtils.isEmpty(tempNews.url) ||
                        AppDataStore.hasWebContent(tempNews.docId)) {
                    continue;
                } else {
                    needToPrefetch = tempNews;
                    // currentIndex moves to the chosen item, so the callback resumes at the item
                    // after it.
                    host.currentIndex = i;
                    break;
                }
            }

            if (needToPrefetch != null) {
                WebContentTask task = new WebContentTask(needToPrefetch.docId,
                        needToPrefetch.url, new PrefetchCallback(this, needToPrefetch));

                Logger2.d(PrefetchManager.TAG, "fire one fetch");
                task.tryStart();
            }

            return null;
        }
        return null;
    }
}
