package unnamed;

import com.wellatro.kepu.ui.settings.ReadingHistoryActivity;

/**
 * This hook closes the screen through onBack. The other two hooks do nothing.
 */
public class ReadingHistoryListener implements LoadingDialogCallback {
    final ReadingHistoryActivity activity;

    public ReadingHistoryListener(ReadingHistoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
        activity.onBack(null);
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
