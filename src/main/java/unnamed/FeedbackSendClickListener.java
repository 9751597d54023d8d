/*
 * Send button handler that forwards each click to the activity's onSend; the clicked view is not
 * used.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

public class FeedbackSendClickListener implements View.OnClickListener {
    final FeedbackMessageActivity activity;

    public FeedbackSendClickListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onSend();
    }
}
