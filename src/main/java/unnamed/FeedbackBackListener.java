package unnamed;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

/**
 * Loading-dialog callback whose registerTopReceiver leaves the screen through onBack. The other
 * two callbacks do nothing.
 */
public class FeedbackBackListener implements LoadingDialogCallback {
    final FeedbackMessageActivity activity;

    public FeedbackBackListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void registerTopReceiver() {
        activity.onBack(null);
    }

    @Override
    public void unregisterTopReceiver() {}

    @Override
    public void onDismiss() {}
}
