/*
 * Schedules the next feedback load after each result and chooses the delay from what the last load
 * found.
 */
package unnamed;

class DelayedRefreshListener implements Refreshable {
    final AutoRefreshManager manager;

    DelayedRefreshListener(AutoRefreshManager manager) {
        this.manager = manager;
    }

    @Override
    public void refresh() {
        long delay = 1000;
        // New items give 1000 ms. Otherwise a plain latest message gives 10000 ms, any other gives
        // intervalMillis, and no stored message keeps 1000 ms.
        if (!manager.hasContent) {
            FeedbackItem template = FeedbackDao.getLatestFeedback();
            if (template != null) {
                delay = template.isPlain() ? 10000 : manager.intervalMillis;
            }
        }
        manager.handler.postDelayed(
                new DelayedRefreshRunnable(this),
                delay);
    }
}
