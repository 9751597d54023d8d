package unnamed;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

/**
 * Loading-dialog callback whose onSwipeRight leaves the screen through onBack. The other
 * two callbacks do nothing.
 */
public class FeedbackBackListener implements LoadingDialogCallback {
    final FeedbackMessageActivity activity;

    public FeedbackBackListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
        activity.onBack(null);
    }

    @Override
    public void onSwipeLeft() {}

    @Override
    public void onDoubleTap() {}
}
