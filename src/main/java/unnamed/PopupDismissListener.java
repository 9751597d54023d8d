/*
 * When the popup is dismissed while a share dialog is recorded, the dialog reference is cleared
 * and the activity's pending answer is submitted with its question and channel ids.
 */
package unnamed;

import android.widget.PopupWindow;

import com.wellatro.kepu.ui.content.NewsActivity;

public class PopupDismissListener implements PopupWindow.OnDismissListener {
    final NewsActivity activity;

    public PopupDismissListener(NewsActivity newsActivity) {
        this.activity = newsActivity;
    }

    @Override
    public void onDismiss() {
        if (activity.shareDialog != null) {
            // The reference is nulled before submitting, so a second dismiss callback does not
            // submit again.
            activity.shareDialog = null;

            AnswerSubmitter.submitAnswer(activity, activity.questionId, activity.channelId, activity.answerText);
        }
    }
}
