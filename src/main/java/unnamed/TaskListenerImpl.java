/*
 * Listener for tasks the application starts itself. Every finished task goes through the same
 * steps: loginFinished is called for either login type, success is worked out once, and the task's
 * type decides what happens next.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

/**
 * The application's own request results: a login with the stored account makes the returned
 * account current, and a replayed pending operation leaves the queue once it went through.
 */
public class TaskListenerImpl implements TaskListener {
    final HipuApplication application;

    public TaskListenerImpl(HipuApplication application) {
        this.application = application;
    }

    @Override
    public void onTaskFinished(Task task) {
        if (task instanceof LoginTask || task instanceof LoginOtherAccountRequest) {
            // Called for a login whether it worked or not, before any other handling.
            application.loginFinished();
        }
        // Success needs both the task result and, for a BaseApiTask, the server response; any
        // other task type counts as failed.
        boolean ok = task.getResult().isSuccess() && task instanceof BaseApiTask
                && ((BaseApiTask) task).getResponse().isSuccess();
        User account = null;
        if (task instanceof LoginTask) {
            account = ((LoginTask) task).getUser();
        } else if (task instanceof LoginOtherAccountRequest) {
            account = ((LoginOtherAccountRequest) task).getUser();
        } else if (task instanceof PendingOperationRequest) {
            PendingOperation op = ((PendingOperationRequest) task).getOperation();
            if (ok) {
                AppDataStore.deletePendingOperation(op.id);
            } else {
                // A failed replay stays queued, with its retry count raised for the next replay.
                AppDataStore.bumpPendingRetry(op.id);
            }
        }
        // A failed login, or any task that is not a login, leaves the stored and current account
        // as they were.
        if (ok && account != null) {
            // Saved to preferences before it becomes the session's account.
            account.saveToPrefs();
            UserSession.getInstance().setAccount(account);
        }
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onCancel() {
    }
}
