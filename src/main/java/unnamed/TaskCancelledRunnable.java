/*
 * Calls the task listener's onCancel on the handler thread where notifyCancelled posted it.
 */
package unnamed;

class TaskCancelledRunnable implements Runnable {
    final Task task;

    TaskCancelledRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.markPosted(true);
        task.getListener().onCancel();
    }

}
