/*
 * Calls onTaskFinished on the handler thread, rechecking the listener because setListener can
 * change it after posting.
 */
package unnamed;

class TaskFinishedRunnable implements Runnable {
    final Task task;

    TaskFinishedRunnable(Task task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.markPosted(true);
        if (task.getListener() != null)
            task.getListener().onTaskFinished(task);
    }

}
