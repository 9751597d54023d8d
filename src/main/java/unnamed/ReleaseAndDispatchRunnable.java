/*
 * Releases one worker slot, then runs a dispatch pass to fill the free slots.
 */
package unnamed;

class ReleaseAndDispatchRunnable implements Runnable {
    final TaskDispatcher dispatcher;

    ReleaseAndDispatchRunnable(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.dispatch(true);
    }

}
