package unnamed;

import com.wellatro.kepu.ui.settings.PushNewsListActivity;

public class PushNewsListListener implements LoadingDialogCallback {
    final PushNewsListActivity activity;

    public PushNewsListListener(PushNewsListActivity activity) {
        this.activity = activity;
    }

    /**
     * This hook closes the screen through onBack. The other two hooks do nothing.
     */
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
