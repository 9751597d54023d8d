/*
 * Opens the feedback help page in the in-app web view activity, passing the address under the
 * "url" extra, then records a simple feedbackFaq action.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

public class FeedbackFaqClickListener implements View.OnClickListener {
    final FeedbackMessageActivity activity;

    public FeedbackFaqClickListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, HipuWebViewActivity.class);
        intent.putExtra("url", "http://m.newsapp.example/feedback_help");
        activity.startActivity(intent);
        // Tracking runs right after the start request, without waiting for the page to load.
        ActionTracker.trackSimpleAction("feedbackFaq");
    }
}
