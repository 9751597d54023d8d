package unnamed;

import com.wellatro.kepu.ui.settings.ResetCityActivity;

/**
 * This hook closes the screen through onBack. The other two hooks do nothing.
 */
public class ResetCityBackListener implements LoadingDialogCallback {
    final ResetCityActivity activity;

    public ResetCityBackListener(ResetCityActivity activity) {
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
