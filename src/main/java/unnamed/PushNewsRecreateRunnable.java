package unnamed;

import com.wellatro.kepu.ui.settings.PushNewsListActivity;

/**
 * Recreates the activity so all of its views are rebuilt.
 */
public class PushNewsRecreateRunnable implements Runnable {
    final PushNewsListActivity activity;

    public PushNewsRecreateRunnable(PushNewsListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
