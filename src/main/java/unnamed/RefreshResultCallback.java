/*
 * Handles each FeedbackList result for AutoRefreshManager. A non-empty list marks unread, sets
 * hasContent and saves the items; otherwise hasContent is cleared. Listeners are notified either
 * way, which schedules the next poll.
 */
package unnamed;

import java.util.List;

class RefreshResultCallback implements TaskListener {
    final AutoRefreshManager manager;

    RefreshResultCallback(AutoRefreshManager manager) {
        this.manager = manager;
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onTaskFinished(Task task) {
        List<FeedbackItem> list = ((FeedbackList) task).getFeedbacks();
        if (list != null && !list.isEmpty()) {
            manager.markUnread();
            manager.hasContent = true;
            FeedbackDao.saveFeedbackList(list);
        } else {
            manager.hasContent = false;
        }
        manager.notifyListeners();
    }

    @Override
    public void onCancel() {
    }
}
