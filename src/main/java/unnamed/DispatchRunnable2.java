/*
 * Runs a dispatch pass that fills free worker slots without releasing one first.
 */
package unnamed;

class DispatchRunnable2 implements Runnable {
    final TaskDispatcher dispatcher;

    DispatchRunnable2(TaskDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    @Override
    public void run() {
        dispatcher.dispatch(false);
    }

}
