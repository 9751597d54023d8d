package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.wellatro.kepu.HipuApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Singleton that runs tasks on a fixed pool. runningCount tracks dispatched runnables and is
 * capped at 4 slots.
 */
public class TaskDispatcher {

    volatile static TaskDispatcher instance = null;
    private final static String TAG = TaskDispatcher.class.getSimpleName();
    int runningCount = 0;
    List<DispatchRunnable> pendingList = new ArrayList<DispatchRunnable>();

    TaskQueue taskQueue = null;
    Handler handler;
    Context context;
    private BlockingQueue<Runnable> blockingQueue = null;
    private ThreadPoolExecutor executor = null;
    private HandlerThread workerThread;
    private Handler workerHandler;

    private Runnable dispatchRunnable = new ReleaseAndDispatchRunnable(this);
    private Runnable releaseRunnable = new DispatchRunnable2(this);

    TaskDispatcher(Context context, Handler handler) {
        this.context = context;
        this.handler = handler;
        taskQueue = new TaskQueue();
        // Capacity 40 matches the limit checked in enqueue.
        blockingQueue = new ArrayBlockingQueue<Runnable>(40);

        // maxIdle = 1.2S
        int maxRequestsInProgress = 4;
        // Low-end devices keep 4 threads and others get 3. The slot limit stays 4, so a fourth
        // runnable may wait in the queue.
        if (!HipuApplication.getInstance().isLowEndDevice())
            maxRequestsInProgress--;
        // Core and max sizes are equal, so the keep-alive time does not retire any thread.
        long keepAliveTime = 1200L;
        executor = new ThreadPoolExecutor(maxRequestsInProgress,
                maxRequestsInProgress, keepAliveTime, TimeUnit.MILLISECONDS,
                blockingQueue);

        workerThread = new HandlerThread("TaskDispatcher_worker");
        workerThread.start();
        workerHandler = new Handler(workerThread.getLooper());

    }

    /**
     * Only the first call's context and handler are used.
     */
    public synchronized static void init(Context context, Handler handler) {
        if (instance == null) {
            instance = new TaskDispatcher(context, handler);
        }
    }

    public synchronized static TaskDispatcher getInstance() {
        if (instance == null) {
            // Created lazily with a main-looper handler, so listener callbacks land on the UI
            // thread.
            init(HipuApplication.getInstance().getBaseContext(), new Handler(HipuApplication.getInstance().getMainLooper()));
        }
        return instance;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean enqueue(Task task) {
        // Refuses the task and returns false when 40 runnables are already waiting.
        try {
            // 排队任务超负荷则不加入队列
            if (executor.getQueue().size() >= 40) {
                Logger2.warn(TAG, "the thread pool's blocking queue is full now, reject to add new task");
                Logger2.warn(TAG, task.toString());
                return false;
            }

            // The task is added to the queue on a pool thread, so this occupies a pool thread and
            // a queue entry.
            executor.execute(new TaskRunnable(this, task));
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * modify internal state so that the manager can mark one worker as in
     * consumed
     * 
     * @throws WorkerLimitException
     */
    private synchronized void acquireSlot() throws WorkerLimitException {
        // Limit of 4 regardless of pool size.
        if (runningCount >= 4) {
            throw new WorkerLimitException(TaskErrorCodes.CONSUME_THREAD_ERROR);
        }
        this.runningCount++;
    }

    /**
     * modify internal state so that the manager can mark one worker as in relieved
     * 
     * @throws WorkerLimitException
     */
    private synchronized void releaseSlot() throws WorkerLimitException {
        if (runningCount <= 0) {
            throw new WorkerLimitException(TaskErrorCodes.RELIEVE_THREAD_ERROR);
        }
        this.runningCount--;
    }

    /**
     * get available resource slots
     * 
     * @return
     */
    public int availableSlots() {
        return 4 - this.runningCount;
    }

    /**
     * 1. when finish a task, handle the task step by step from down to top
     * 2. if one task is not finish, none of its parent will be handled
     * @param task
     */
    synchronized void handleFinishedTask(Task task) {
        // Walks upward: a finished task goes to its parent, and a parent it finished goes to the
        // next parent. It stops at the first unfinished task; a finished top-level task leaves the
        // queue.
        try {
            CompositeTask parent;
            while (task.isFinished()) {
                parent = task.getParent();
                if (parent == null) {
                    TaskDispatcher.getInstance().taskQueue.removeTask(task);
                    return;
                }
                // Taken on the parent, the same lock its synchronized methods use.
                synchronized (parent) {
                    parent.handleFinishedChild(task);
                }
                task = parent;
            }
        } catch (ChildTaskException ex) {
            // Any child bookkeeping error discards the whole dispatcher.
            resetExecutor();
        }
    }

    /**
     * releaseNeeded returns the finished runnable's slot before free slots are counted.
     */
    synchronized void dispatch(boolean releaseNeeded) {
        try {
            // relieve thread concurrent limit
            if (releaseNeeded)
                releaseSlot();
            int num = availableSlots();
            if (num == 0)
                return; // no available worker thread

            // Reused between calls, so it is cleared; TaskQueue relies on it starting empty.
            pendingList.clear();
            taskQueue.collectDispatchable(pendingList, num);

            // execute all tasks in list one by one
            for (int i = 0; i < pendingList.size(); i++) {
                DispatchRunnable runner = pendingList.get(i);
                try {
                    executor.execute(runner);
                } catch (RejectedExecutionException e) {
                    throw new WorkerLimitException(
                            TaskErrorCodes.REJECTED_EXECUTION);
                }
                // A slot is taken only after a successful submit. A rejected runnable's task is
                // already HAS_DISPATCH and will not be collected again.
                acquireSlot();
            }
        } catch (WorkerLimitException ex) {
            resetExecutor();
        }
    }

    /**
     * if any error occurs, reset executor
     */
    private void resetExecutor() {
        List<Task> pending = new ArrayList<Task>();
        // shutdownNow interrupts running work and drops queued runnables. The new instance starts
        // with an empty task queue and zero slots in use.
        for (Runnable dropped : executor.shutdownNow()) {
            if (dropped instanceof TaskRunnable) {
                pending.add(((TaskRunnable) dropped).task);
            }
        }
        synchronized (taskQueue) {
            pending.addAll(taskQueue.tasks);
        }
        // Tasks that had not started finish as cancelled, as run does for them, so their
        // listeners still hear; running ones finish on their own.
        for (Task task : pending) {
            if (task.state != TaskState.IS_RUNNING && !task.isFinished()) {
                task.finishByCancel();
                task.notifyFinished();
            }
        }
        instance = new TaskDispatcher(context, handler);
    }

    /**
     * Cancel all task that already in this dispatcher
     */
    public void cancelAll() {
        // Only flags tasks; each still finishes through its own run.
        if (taskQueue != null)
            taskQueue.cancelAll();
    }

}
