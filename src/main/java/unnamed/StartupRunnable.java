/*
 * A Runnable that holds the application and replays its pending operations when run.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

/**
 * Runs on the main thread once startup is through: sends the operations queued while offline.
 */
public class StartupRunnable implements Runnable {
    final HipuApplication application;

    public StartupRunnable(HipuApplication application) {
        this.application = application;
    }

    @Override
    public void run() {
        // TaskListenerImpl decides, when each replayed request finishes, whether that operation
        // leaves the queue.
        application.executePendingOperations();
    }
}
