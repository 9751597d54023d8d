/*
 * Delivers onCancel to the sync's callback on the handler's thread.
 */
package unnamed;

class SyncCancelRunnable implements Runnable {
    final SyncRunnable sync;

    SyncCancelRunnable(SyncRunnable sync) {
        this.sync = sync;
    }

    @Override
    public void run() {
        this.sync.callback.onCancel();
    }
}
