/*
 * Posted by notifyChildFinished; calls the listener's onChildFinished for the child on the handler
 * thread.
 */
package unnamed;

class ChildFinishedRunnable implements Runnable {
    final Task task;
    final Task child;

    ChildFinishedRunnable(Task task, final Task child) {
        this.task = task;
        this.child = child;
    }

    @Override
    public void run() {
        task.markPosted(true);
        task.getListener().onChildFinished(child);
    }

}
