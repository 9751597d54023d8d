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
    public void onTaskFinished(BaseTask task) {
        if (task instanceof AddCommentRequest) {
            this.activity.progressBar.setVisibility(View.INVISIBLE);
            this.activity.sendButton.setEnabled(true);
            AddCommentActivity.handleCommentResult(this.activity, (AddCommentRequest)task);
        }
    }

    @Override
    public void onChildFinished(BaseTask task) {
    }
}
