package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.content.AddCommentActivity;

public class AddCommentToggleListener implements View.OnClickListener {
    final AddCommentActivity activity;

    public AddCommentToggleListener(AddCommentActivity activity) {
        this.activity = activity;
    }


    public void onClick(View v) {
        if (AddCommentActivity.shouldShareToWeibo(activity)) {
            if (AddCommentActivity.hasWeiboAuth(activity)) {
                AddCommentActivity.setShouldShareToWeibo(activity, false);
            } else {
                AddCommentActivity.initShareManager(activity);
            }
        } else {
            AddCommentActivity.setShouldShareToWeibo(activity, true);
            if (!AddCommentActivity.hasWeiboAuth(activity)) {
                AddCommentActivity.initShareManager(activity);
            }
        }
		AddCommentActivity.updateSendState(activity);
    }
}
