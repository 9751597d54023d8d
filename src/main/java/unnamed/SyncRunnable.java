/*
 * Pages documents down from the server until a page comes back empty, a request fails, or cancel
 * is called. Each page is requested from the last stored timestamp. That timestamp is kept per
 * sync type in shared preferences and moved to the response's timestamp, so an interrupted sync
 * picks up where it stopped. Start and end are reported by posting callbacks to the given handler,
 * while the loop runs on whatever thread calls run.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.wellatro.kepu.HipuApplication;

import java.security.InvalidParameterException;
import java.util.LinkedList;

public class SyncRunnable implements Runnable {
    private boolean hasMore = true;
    /**
     * Volatile so that a cancel from another thread is seen by the running loop.
     */
    private volatile boolean cancelled = false;
    private Handler handler;
    private int syncType;
    SyncCallback callback;

    public static long getLastSyncTime(int type) {
        SharedPreferences preferences = HipuApplication.getInstance().getSharedPreferences("sync_record_file", Context.MODE_PRIVATE);
        // Type 10 has its own timestamp key, and all other types share one.
        if (type == 10)
            return preferences.getLong("sync_joke_last_time_stamp", 0);
        else
            return preferences.getLong("sync_normal_last_time_stamp", 0);
    }

    public static void setLastSyncTime(final long time, final int type) {
        SharedPreferences preferences = HipuApplication.getInstance().getSharedPreferences("sync_record_file", Context.MODE_PRIVATE);
        if (type == 10)
            preferences.edit().putLong("sync_joke_last_time_stamp", time).commit();
        else
            preferences.edit().putLong("sync_normal_last_time_stamp", time).commit();
    }

    public SyncRunnable(Handler handler, SyncCallback callback, int syncType) {
        // A null handler is rejected because every callback is posted through it; a null callback
        // is allowed and only skips the posts.
        if (handler != null) {
            this.handler = handler;
            this.callback = callback;
            this.syncType = syncType;
        } else {
            throw new InvalidParameterException();
        }
    }

    public void cancel() {
        this.cancelled = true;
    }

    public void run() {
        if (callback != null) {
            handler.post(new SyncStartRunnable(this));
        }
        while (hasMore && !cancelled) {
            syncOnce();
        }
        if (callback != null) {
            // A failed page also sets cancelled, so errors are reported through onCancel rather
            // than onFinish.
            if (cancelled) {
                handler.post(new SyncCancelRunnable(this));
            } else {
                handler.post(new SyncFinishRunnable(this));
            }
        }
    }

    private void syncOnce() {
        GetLikeRequest request = new GetLikeRequest(null);
        request.setParams(getLastSyncTime(this.syncType), 100, "news", false, syncType);
        try {
            request.execute();
        } catch (Exception e) {
            e.printStackTrace();
            this.cancelled = true;
            return;
        }
        if (request.getResponse().isSuccessful()) {
            // A stored time of 0 marks a first full sync, so local data for that type is cleared
            // before the first page is written.
            if (getLastSyncTime(this.syncType) == 0)
                if (this.syncType == 10)
                    DocumentDao.clearJokeFavorites();
                else
                    DocumentDao.clearRecommendDocs();
            // The value from getTs becomes the starting point for the next page.
            setLastSyncTime(request.getTs(), syncType);
            LinkedList<DocEntry> docs = request.getItems();
            if ((docs != null) && (!docs.isEmpty())) {
                LinkedList<DocEntry> docsToSave = new LinkedList<DocEntry>();
                for (DocEntry doc: docs) {
                    // Entries that carry a delete time are removed locally instead of being saved.
                    if (doc.deleteTime != null) {
                        DocumentDao.deleteDoc(doc.docId, doc.dataType);
                    } else {
                        docsToSave.add(doc);
                    }
                }
                DocumentDao.saveDocs(docsToSave);
            } else {
                hasMore = false;
            }
        } else {
            this.cancelled = true;
        }
    }
}
