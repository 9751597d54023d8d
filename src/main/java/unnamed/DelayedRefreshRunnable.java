/*
 * Runs on the manager's main-thread handler after the chosen delay and starts the next feedback
 * load.
 */
package unnamed;

class DelayedRefreshRunnable implements Runnable {
    final DelayedRefreshListener listener;

    DelayedRefreshRunnable(DelayedRefreshListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.manager.loadData();
    }
}
