/*
 * Receives the Weibo login result for AddCommentActivity. A nonzero error code or a missing
 * shareManager shows a share-error toast, and both outcomes redraw the share state.
 */
package unnamed;

import com.wellatro.kepu.R;

import com.wellatro.kepu.ui.content.AddCommentActivity;

public class AddCommentUploadListener implements LoginResultCallback {
    final AddCommentActivity activity;


    public AddCommentUploadListener(AddCommentActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onResult(int errorCode) {
        // An errorCode of 0 counts as success only when shareManager is also present.
        if (errorCode != 0 || this.activity.shareManager == null) {
            ToastUtil.showToastRes(R.string.share_weibo_error, false);
			this.activity.refreshWeiboShareState();
        } else {
			activity.refreshWeiboShareState();
        }
    }
}
