package unnamed;

import android.content.Context;
import android.os.Handler;

import com.wellatro.kepu.HipuApplication;

import java.util.List;

/**
 * Runs once through INIT, HAS_DISPATCH, IS_RUNNING, HAS_FINISHED; listener callbacks are posted to
 * a handler.
 */
public class Task {

	private static final String TAG = Task.class.getSimpleName();

	private volatile boolean posted;

	protected volatile TaskResult result = null;

	/**
	 * current state of this task
	 */
	TaskState state = TaskState.INIT;

	/**
	 * cancel flag indicating whether this task has been cancelled
	 */
	private boolean cancelFlag = false;

	/**
	 * every task must own a context instance
	 */
	protected final Context context = HipuApplication.getInstance().getBaseContext();
	/**
	 * Volatile because it may be replaced on one thread while callbacks read it on another.
	 */
	private volatile TaskListener listener;
	private final CompositeTask parent;

	private Thread workerThread;

	private Handler handler;

	/**
	 * 
	 * @param postedVal
	 *            false时标记为已发送到handler中
	 */
	void markPosted(boolean postedVal) {
		if (postedVal) {
			boolean posted = this.posted;
		} else {
			this.posted = true;
		}
	}

	protected Task(TaskListener listener, CompositeTask parent) {
		this.listener = listener;
		this.parent = parent;

	}

	/**
	 * Globle context shared when task run.
	 * 
	 * @return
	 */
	protected Context getContext() {
		return context;
	}

	public TaskListener getListener() {
		return listener;
	}

	public void setListener(TaskListener listener) {
		this.listener = listener;
	}

	public CompositeTask getParent() {
		return parent;
	}

	public TaskResult getResult() {
		return result;
	}

	/**
	 * Used to send notification back to UI thread
	 * 
	 * @return
	 */
	public Handler getHandler() {
		// Falls back to the dispatcher's handler, the main looper by default.
		return handler == null?TaskDispatcher.getInstance().getHandler():handler;
	}

	@Override
	public String toString() {
		// Includes the calling thread's id, so one task logs different ids on different threads.
		return this.getClass().getCanonicalName() + hashCode()
				+ " threadID:" + Thread.currentThread().getId() + " id: ";
	}

	public void notifyChildFinished(final Task child) {
		if (this.getListener() != null) {
			markPosted(false);
			getHandler().post(new ChildFinishedRunnable(Task.this, child));
		}

	}

	public void notifyFinished() {
		if (this.getListener() != null) {
			markPosted(false);
			getHandler().post(new TaskFinishedRunnable(Task.this));
		}

	}

	public void notifyCancelled() {
		if (this.getListener() != null) {
			markPosted(false);
			getHandler().post(new TaskCancelledRunnable(Task.this));
		}
	}

	/**
	 * check if current state to be HAS_FINISHED
	 * 
	 * @return
	 */
	boolean isFinished() {
		// True for success, error and cancel alike; check the result to tell them apart.
		return this.state == TaskState.HAS_FINISHED;
	}

	public void finishSuccessfully() {
		this.state = TaskState.HAS_FINISHED;
		// Code 0 is the only code TaskResult treats as success.
		this.result = new TaskResult(0);
	}

	public void finishByError(TaskException ex) {
		Logger2.info(TAG, "finishByError  " + this.toString() + " error:" + ex.getMessage());
		result = new TaskResult(ex);
		state = TaskState.HAS_FINISHED;
	}

	public void finishByCancel() {
		Logger2.info(TAG, "finishByCancel  " + this.toString());
		// Code 1 is "task cancelled", so isSuccess is false.
		result = new TaskResult(1);
		this.state = TaskState.HAS_FINISHED;
	}

	protected boolean isCancelFlagged() {
		return cancelFlag;
	}

	/**
	 * Only sets the flag and interrupts the worker. doWork must react by throwing CancelException;
	 * a task not yet started finishes as cancelled in run.
	 */
	public synchronized void cancel() {
		Logger2.info(TAG, "flagCancel  " + this.toString());
		cancelFlag = true;
		if (workerThread != null) {
			try {
				workerThread.interrupt();
			} catch (Exception ex) {

			}
		}
	}

	public synchronized void reset() {
		// Makes the task dispatchable again; the previous result is kept.
		this.cancelFlag = false;
		this.state = TaskState.INIT;
	}

	/**
	 * start to run task.
	 * 
	 * @return return true if current task has been cancelled, otherwise binds
	 *         the current thread as worker thread and returns false.
	 */
	private synchronized boolean tryStart() {
		// Checked under the same lock as cancel, so either cancel sees the worker thread and
		// interrupts it, or run sees the flag.
		if (cancelFlag) {

			return true;
		}
		workerThread = Thread.currentThread();
		return false;
	}

	private synchronized void clearWorkerThread() {
		try {
			// Clears the interrupt status so the pooled thread does not carry the cancel into its
			// next task.
			Thread.interrupted();
		} catch (Exception ex) {

		}
		workerThread = null;
	}

	/**
	 * 收集所有可以被调度的任务
	 * 
	 * @param targets
	 *            可调度的任务
	 * @param availableSlots
	 *            可调度的数量
	 */
	public synchronized void collectDispatchable(List<DispatchRunnable> targets, int availableSlots) {
		// Switching to HAS_DISPATCH under the lock keeps a task from being collected twice. A
		// single task adds at most one runnable.
		if (state == TaskState.INIT) {
			targets.add(new DispatchRunnable(this));
			this.state = TaskState.HAS_DISPATCH;
		}
	}

	/**
	 * Task Queue takes the responsibility for task runnable.
	 */
	public void run() {
		// catch all exception avoid cause subsequent tasks enter into block
		// state
		Logger2.debug(TAG, "run  " + this.toString());

		if (tryStart()) {
			finishByCancel();
			// The listener receives onTaskFinished with a cancel result, not onCancel.
			notifyFinished();
			return;
		}
		this.state = TaskState.IS_RUNNING;

		try {
			doWork();
			finishSuccessfully();
		} catch (CancelException e) {
			// The worker thread is cleared in finally for every outcome.
			finishByCancel();
		} catch (TaskFailedException ex) {
			finishByError(ex);
		} catch (Throwable t) {
			// Any other error becomes code 2, so run never throws and the pool thread goes on to
			// the dispatcher.
			t.printStackTrace();
			finishByError(new TaskFailedException(2));
		} finally {
			clearWorkerThread();
		}
		// Runs for every outcome except a task cancelled before it started.
		onAfterRun();
		notifyFinished();
	}

	/**
	 * Subclass can override this method to do cleanup work
	 */
	protected void onAfterRun() {

	}

	/**
	 * Subclasses do the work of the task here.
	 * 
	 * @throws TaskFailedException
	 * @throws CancelException
	 */
	public void doWork() throws CancelException, TaskFailedException {
		throw new NullPointerException();
	}

}
