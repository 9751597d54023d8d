/*
 * Reopens the reply editor for the comment stored as the detail activity's replyTo, using the
 * nickname for the hint.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.kepu.ui.comment.CommentDetailActivity;

/**
 * 这里应该是对二次回复操作的
 */
public class ReplyClickListener implements View.OnClickListener
{
    final CommentDetailActivity detailActivity;
    /**
     * The separate activity is used only as the context for tracking; the hint and editor come
     * from detailActivity.
     */
    final Activity activity;

    public ReplyClickListener(CommentDetailActivity detailActivity, Activity activity)
    {
        this.detailActivity = detailActivity;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Acts only when a reply target exists and has a non-empty nickname; otherwise the click
        // does nothing.
        if (detailActivity.replyTo != null && !TextUtils.isEmpty(detailActivity.replyTo.nickname)) {
            ActionTracker.trackActionWithSource(activity, "replyComment", "txtBox");
            String replyHint = detailActivity.getString(R.string.write_comment_reply_hint,
                    detailActivity.replyTo.nickname);
            detailActivity.onWriteComment(v, detailActivity.replyTo, replyHint);
        }
    }
}
