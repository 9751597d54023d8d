/*
 * Picks up to 20 visible news items after a given doc id in the owner's list on a background
 * thread. It then sends a DocContentRequest for their contents, whose result reaches
 * handlePrefetchResult through the owner's callback. The prefetching flag is set when a request
 * goes out and cleared when none does.
 */
package unnamed;

import android.os.AsyncTask;

class PrefetchTask extends AsyncTask<String, Void, Integer> {
  final BaseNewsList owner;

  PrefetchTask(BaseNewsList outerReference) {
    owner = outerReference;
  }

  @Override protected Integer doInBackground(String... params) {
    String docId = params[0];
    if (null == owner.newsList || owner.newsList.size() < 1) {
      return -1;
    }

    try {
      // Find the start position.
      int startPos = 0;
      // A null doc id, an unmatched one, or a null item before any match all leave startPos at 0.
      if (null != docId) {
        for (int i = 0; i < owner.newsList.size(); ++i) {
          NewsItem2 item = owner.newsList.get(i);
          if (null == item) {
            startPos = 0;
            break;
          }
          String itemDocId = item.docId;
          if (null != itemDocId && itemDocId.equals(docId)) {
            startPos = i;
            break;
          }
        }
      }
      Logger2.d(BaseNewsList.TAG, "prefetch start pos:" + startPos);

      final int PREFETCH_MAX_COUNT = 20;

      NewsItem2 item;
      // Collect the following news items, skipping data types 10 and 20
      NewsItem2[] items = new NewsItem2[PREFETCH_MAX_COUNT];
      int fillIndex = 0;
      // startPos itself is skipped, so only items after the anchor are taken, e.g. scanning starts
      // at index 1 when startPos is 0.
      for (++startPos; startPos < owner.newsList.size() && fillIndex < PREFETCH_MAX_COUNT;
          ++startPos) {
        item = owner.newsList.get(startPos);
        if (null == item) {
          continue;
        }

        // Takes only NEWS items not marked hidden whose data type is neither 10 nor 20.
        if ((item.type == CardType2.NEWS)
            && ((item.isHidden == false))
            && (item.dataType != 10)
            && (item.dataType != 20)) {
          items[fillIndex++] = item;
        }

      }

      // Filter cached news
      if (fillIndex != 0) {
        AppDataStore.markCachedDocs(items);
      }

      // Collect doc ids
      String[] docIds = new String[PREFETCH_MAX_COUNT];
      int docIdIndex = 0;
      for (int i = 0; i < fillIndex; ++i) {
        item = items[i];
        // isHidden is read again after markCachedDocs, so any item whose flag is now set is left
        // out.
        if (null == item || item.isHidden == true) {
          continue;
        }
        docIds[docIdIndex++] = item.docId;
      }

      if (docIdIndex > 0) {
        DocContentRequest request = new DocContentRequest(owner.callback);
        // docIds is always 20 long; entries from docIdIndex onward are null.
        request.setDocIds(docIds, true, true);
        request.setOfflineDownload();
        request.tryStart();

        owner.prefetching = true;
      } else {
        owner.prefetching = false;
      }
    } catch (IndexOutOfBoundsException e) {
      // ignore.
    }

    return null;
  }
}
