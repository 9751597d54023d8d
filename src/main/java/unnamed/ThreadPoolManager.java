/*
 * Lazily creates one shared ThreadPoolExecutor over a 20-slot bounded queue. It has 4 core
 * threads, or 2 with fewer than 3 processors, plus one extra thread once the queue is full.
 */
package unnamed;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	private static ThreadPoolManager instance = null;

	private ThreadPoolExecutor executor = null;
	private ArrayBlockingQueue<Runnable> workQueue = null;

	private ThreadPoolManager() {
		workQueue = new ArrayBlockingQueue<Runnable>(20);
		int queueNum = 4;
		if (Runtime.getRuntime().availableProcessors() < 3) {
			queueNum = 2;
		}
		// Threads above the core count exit after 1200 ms idle. On 2 CPUs this gives 2 core
		// threads plus at most 1 extra.
		executor = new ThreadPoolExecutor(queueNum, queueNum + 1, 1200,
				TimeUnit.MILLISECONDS, workQueue);

	}

	public static ThreadPoolManager getInstance() {
		if (instance == null) {
			synchronized (ThreadPoolManager.class) {
				if (instance == null) {
					instance = new ThreadPoolManager();
				}
			}
		}
		return instance;
	}

	public ThreadPoolExecutor getExecutor() {
		return executor;
	}

	/**
	 * Drops queued tasks and purges cancelled Futures. Tasks already running keep running.
	 */
	public void resetExecutor() {
		if (workQueue != null) {
			workQueue.clear();
		} else {
			workQueue = new ArrayBlockingQueue<Runnable>(20);
		}
		if (executor != null) {
			executor.purge();
		} else {
			executor = new ThreadPoolExecutor(4, 4, 1200,
					TimeUnit.MILLISECONDS, workQueue);
		}
	}
	
}
