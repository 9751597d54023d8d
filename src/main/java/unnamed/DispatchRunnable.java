/*
 * Runs a dispatched task on a pool thread; after a BaseApiTask it settles finished tasks, then
 * releases a slot and dispatches more.
 */
package unnamed;

public class DispatchRunnable implements Runnable {
    Task task;

    public DispatchRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.run();
        if (task instanceof BaseApiTask) {
            TaskDispatcher.getInstance().handleFinishedTask(task);
            TaskDispatcher.getInstance().dispatch(true);

        }
    }

}
