/*
 * Routes a right swipe from the loading dialog's gesture callback to the activity's back handling,
 * and ignores double taps and left swipes.
 */
package unnamed;

import com.wellatro.kepu.ui.settings.HuoDongActivity;

public class ActivityBackListener implements LoadingDialogCallback {
    final HuoDongActivity activity;

    public ActivityBackListener(HuoDongActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDoubleTap() {
    }

    @Override
    public void onSwipeRight() {
        activity.onBack(null);
    }

    @Override
    public void onSwipeLeft() {
    }
}
