/*
 * Completion handler for text-only feedback. A returned item is saved locally, the list is
 * reloaded and scrolled to the end, and the input box is cleared. A missing item shows a failure
 * toast instead.
 */
package unnamed;

import com.wellatro.kepu.R;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

public class FeedbackTextSendCallback implements TaskListener {
    final FeedbackMessageActivity activity;

    public FeedbackTextSendCallback(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(Task task) {
        SendFeedback send = (SendFeedback) task;
        FeedbackItem feedback = send.getFeedback();
        if (feedback != null) {
            FeedbackDao.saveFeedback(feedback);
            if (activity.messageAdapter != null)
                activity.messageAdapter.reloadCursor();
            activity.messageList.smoothScrollToPosition(activity.messageList.getCount() - 1);
            // The input is cleared only after a successful send, so text that failed to send stays
            // in the box for another try.
            activity.inputEdit.getText().clear();
        } else {
            ToastUtil.showToastRes(R.string.send_feedback_fail, false);
        }
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onCancel() {
    }
}
