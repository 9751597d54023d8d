/*
 * Delivers onStart to the sync's callback on the handler's thread.
 */
package unnamed;

class SyncStartRunnable implements Runnable {
    final SyncRunnable sync;

    SyncStartRunnable(SyncRunnable sync) {
        this.sync = sync;
    }

    @Override
    public void run() {
        this.sync.callback.onStart();
    }
}
