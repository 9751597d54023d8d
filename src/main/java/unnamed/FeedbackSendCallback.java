/*
 * Completion handler for image feedback upload. When a feedback item comes back, it saves the
 * item, reloads the list and scrolls to the end, then resets the screenshot picker to its empty
 * insert state. Otherwise it shows a failure toast.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

public class FeedbackSendCallback implements TaskListener {
    final FeedbackMessageActivity activity;

    public FeedbackSendCallback(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(Task task) {
        // The cast relies on this listener being registered only on the uploader task.
        FeedbackImageUploader uploader = (FeedbackImageUploader) task;
        FeedbackItem feedback = uploader.getFeedback();
        if (feedback != null) {
            FeedbackDao.saveFeedback(feedback);
            if (activity.messageAdapter != null)
                activity.messageAdapter.reloadCursor();
            // The scroll uses the count after the reload, so it lands on the newly saved message.
            activity.messageList.smoothScrollToPosition(activity.messageList.getCount() - 1);
            activity.screenshot = null;
            activity.screenshotView.setImageResource(R.drawable.feedback_insert_bt);
            activity.screenshotView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
            activity.screenshotRemoveView.setVisibility(View.GONE);
        } else {
            ToastUtil.showToastRes(R.string.send_feedback_fail, false);
        }
        // The progress dialog is dismissed on both success and failure.
        activity.dismissProgress();
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onCancel() {
    }
}
