/*
 * Completes the send-comment flow of AddCommentActivity. When an AddCommentRequest task finishes,
 * it hides the progress bar, re-enables the send button and passes the request to the activity to
 * handle the result; cancels and other task types are ignored.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.content.AddCommentActivity;

public class AddCommentCallback implements TaskListener {
    final AddCommentActivity activity;


    public AddCommentCallback(AddCommentActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onCancel() {
    }


    @Override
    public void onTaskFinished(Task task) {
        if (task instanceof AddCommentRequest) {
            this.activity.progressBar.setVisibility(View.INVISIBLE);
            this.activity.sendButton.setEnabled(true);
            this.activity.handleCommentResult((AddCommentRequest)task);
        }
    }

    @Override
    public void onChildFinished(Task task) {
    }
}
