package unnamed;

import com.wellatro.kepu.ui.settings.ReadingHistoryActivity;

/**
 * Recreates the activity so all of its views are rebuilt.
 */
public class ReadingHistoryRecreateRunnable implements Runnable {
    final ReadingHistoryActivity activity;

    public ReadingHistoryRecreateRunnable(ReadingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.recreate();
    }
}
