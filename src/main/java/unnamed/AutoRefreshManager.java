/*
 * Polls for new feedback messages in a loop on the main thread. start() registers the
 * DelayedRefreshListener and calls loadData(). Each FeedbackList result goes to
 * RefreshResultCallback, which saves new items, sets hasContent and notifies listeners. The
 * listener then posts DelayedRefreshRunnable, which calls loadData() again. stop() only
 * unregisters the listener, so a runnable that is already posted still loads once, and the loop
 * ends after that result.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.LinkedBlockingQueue;

public class AutoRefreshManager {
    long intervalMillis;
    Handler handler;
    boolean hasContent;

    private static volatile AutoRefreshManager instance;
    private LinkedBlockingQueue<Refreshable> listeners;
    private Refreshable refreshTask;

    private AutoRefreshManager() {
        // Default wait of 60000 ms. It applies when nothing new arrived and the newest stored
        // message is not plain; setIntervalMillis changes it.
        intervalMillis = 60 * 1000;
        refreshTask = new DelayedRefreshListener(this);
        handler = new Handler(Looper.getMainLooper());
        listeners = new LinkedBlockingQueue<Refreshable>();
    }

    public static AutoRefreshManager getInstance() {
        if (instance == null) {
            synchronized (AutoRefreshManager.class) {
                if (instance == null) {
                    instance = new AutoRefreshManager();
                }
            }
        }
        return instance;
    }

    public boolean hasUnread() {
        BadgeState badgeState = BadgeState.getInstance();
        return badgeState.getNewFeedbackCount() > 0;
    }

    public void clearUnread() {
        BadgeState badgeState = BadgeState.getInstance();
        badgeState.setNewFeedbackCount(0);
    }

    public void markUnread() {
        BadgeState badgeState = BadgeState.getInstance();
        badgeState.setNewFeedbackCount(1);
    }

    public void addListener(Refreshable listener) {
        // A listener that is already present is skipped, so calling start() twice does not post
        // two delayed loads for each result.
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(Refreshable listener) {
        listeners.remove(listener);
    }

    final void notifyListeners() {
        for (final Refreshable listener : listeners) {
            listener.refresh();
        }
    }

    public void loadData() {
        TaskListener listener = new RefreshResultCallback(this);
        FeedbackList task = new FeedbackList(listener);
        FeedbackItem feedback = FeedbackDao.getLatestFeedback();
        // Paging starts from the newest stored message id, or from null when nothing is stored,
        // with 20 as the page size argument.
        task.setPaging(feedback != null ? feedback.msgId : null, null, 20);
        task.tryStart();
    }

    public void setIntervalMillis(long aIntervalMillis) {
        intervalMillis = aIntervalMillis;
    }

    public void start() {
        addListener(refreshTask);
        loadData();
    }

    public void stop() {
        removeListener(refreshTask);
    }
}
