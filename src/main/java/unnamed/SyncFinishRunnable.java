/*
 * Delivers onFinish to the sync's callback on the handler's thread.
 */
package unnamed;

class SyncFinishRunnable implements Runnable {
    final SyncRunnable sync;

    SyncFinishRunnable(SyncRunnable sync) {
        this.sync = sync;
    }

    @Override
    public void run() {
        this.sync.callback.onFinish();
    }
}
