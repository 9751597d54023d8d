/*
 * Task whose work is a list of child tasks. The dispatcher gathers runnable children through
 * collectDispatchable and, as each child finishes, calls handleFinishedChild under this object's
 * lock. That moves the child to the finished list, hands it to processChild, notifies the
 * listener, and finishes this task once no children remain. Subclasses must override processChild,
 * since the base version throws.
 */
package unnamed;

import java.util.List;

public class CompositeTask extends Task {

    private static final String TAG5 = CompositeTask.class.getSimpleName();

    /**
     * Sub tasks that have not finished yet.
     */
    protected List<Task> children;

    /**
     * Save all finished sub tasks.
     */
    protected List<Task> finishedChildren;

    /**
     * If child fails, whether to process next child or not
     */
    private Boolean stopOnChildFailure;

    @Override
    public String toString() {
        return super.toString() + " childNum:" + getChildCount();
    }

    /**
     * Fills targets from the children in order, subtracting what each child added from the slots
     * left; e.g. with 3 slots, a child adding 2 leaves 1, and the next adding 1 reaches 0 and
     * stops.
     */
    @Override
    public synchronized void collectDispatchable(List<DispatchRunnable> targets, int availableSlots) {
        if (children.isEmpty())
            return;

        int availableNum = availableSlots;

        for (int i = 0; i < children.size(); i++) {
            int currSize = targets.size();
            Task child = children.get(i);
            child.collectDispatchable(targets, availableNum);
            availableNum = availableNum - (targets.size() - currSize);
            if (availableNum == 0)
                return;
        }
    }

    public synchronized int getChildCount() {
        return children.size();
    }

    protected CompositeTask() {
        super(null, null);
    }

    /**
     * move child task to finished list
     * 
     * @param task
     */
    synchronized void moveToFinished(Task task) throws ChildTaskException {
        // The child joins the finished list before the checks, so it is recorded there even when
        // one of them throws.
        finishedChildren.add(task);
        if (children.size() == 0) {
            throw new ChildTaskException(TaskErrorCodes.CHILD_LIST_MISSING);
        }
        if (!children.remove(task)) {
            throw new ChildTaskException(TaskErrorCodes.CHILD_NOT_IN_LIST);
        }
    }

    @Override
    public synchronized void cancel() {
        super.cancel();
        // 取消所有运行和没运行的子线程
        for (Task t : children) {
            t.cancel();
        }
    }

    /**
     * Whether processing stops at the first failed child.
     */
    protected boolean shouldStopOnChildFailure() {
        // A null flag counts as false.
        return Boolean.TRUE.equals(stopOnChildFailure);
    }

    synchronized void handleFinishedChild(Task task) throws ChildTaskException {
        Logger2.info(TAG5, "handleFinishedChild  " + toString() + " child:" + task.toString());

        if (!task.isFinished()) {
            throw new ChildTaskException(TaskErrorCodes.CHILD_NOT_FINISHED);
        }

        // When this task was cancelled, it finishes as cancelled and the finished child is neither
        // moved nor processed.
        if (isCancelFlagged()) {
            finishByCancel();
            notifyCancelled();
            return;
        }
        // 处理下个子项
        moveToFinished(task);

        // Only with the stop flag set does a failed child end this task with CHILD_ERROR;
        // otherwise failed children are processed like the rest.
        if (shouldStopOnChildFailure() && !task.getResult().isSuccess()) {
            // 运行停止在第一个有错误的子任务...
            finishByError(new ChildTaskException(TaskErrorCodes.CHILD_ERROR));
        } else {

            try {
                processChild(task);
            } catch (ChildTaskException e) {
                finishByError(e);
            }
            notifyChildFinished(task);
            // 子项全部完成
            if (getChildCount() == 0) {
                finishSuccessfully();
                notifyFinished();
            }
        }

    }

    public void processChild(Task task) throws ChildTaskException {
        throw new NullPointerException();
    }
}
