/*
 * Top-level task list: TaskRunnable adds tasks, the dispatcher removes each one when it finishes
 * at the root, and dispatch passes collect runnable tasks from it up to the free slot count. All
 * methods lock the queue.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class TaskQueue {
    private final static String TAG = TaskQueue.class.getSimpleName();

    List<Task> tasks = new ArrayList<Task>();

    synchronized void addTask(Task task) {
        Logger2.info(TAG, "addTask  " + task.toString() + " before size:" + tasks.size());
        tasks.add(task);
    }

    synchronized void removeTask(Task target) throws ChildTaskException {
        if (tasks.remove(target))
            return;
        // A task not in the list raises REMOVE_FROM_QUEUE_ERROR.
        throw new ChildTaskException(TaskErrorCodes.REMOVE_FROM_QUEUE_ERROR);
    }

    public synchronized void collectDispatchable(List<DispatchRunnable> targets, int availableSlots) {
        int availableNum = availableSlots;
        int t;
        
        for (int i = 0; i < tasks.size(); i++) {
            Task task = tasks.get(i);
            task.collectDispatchable(targets, availableNum);
            // Slots left are counted from targets.size(), so targets must start empty, as dispatch
            // clears it first; e.g. with 3 slots, one task added leaves 2, and two more reach 0
            // and stop.
            t = availableSlots - targets.size();
            if (t == 0)
                // reach max number
                break;
            availableNum = availableSlots - targets.size();
        }
    }

    synchronized void cancelAll() {
        Logger2.info(TAG, "Cancel tasks count:" + tasks.size() + " threadID:" + Thread.currentThread().getId());
        for (Task target : tasks) {
            target.cancel();
        }

    }
}
