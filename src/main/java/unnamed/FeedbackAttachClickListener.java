/*
 * Holds the feedback activity only to forward each click to it; the clicked view is not used.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

/**
 * Attach button handler. It starts image picking through
 * FeedbackMessageActivity.pickImage.
 */
public class FeedbackAttachClickListener implements View.OnClickListener {
    final FeedbackMessageActivity activity;

    public FeedbackAttachClickListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.pickImage();
    }
}
