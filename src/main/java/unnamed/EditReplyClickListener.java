/*
 * Starts a reply to the comment bound to the clicked view and stores the target and hint on the
 * activity.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.view.View;

import com.wellatro.kepu.ui.comment.HipuBasedCommentActivity;

public class EditReplyClickListener implements View.OnClickListener {
    final HipuBasedCommentActivity activity;

    public EditReplyClickListener(HipuBasedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Requires the clicked view's tag to be an ArticleViewHolder; its newsItem field holds a
        // Comment.
        Comment item = ((ArticleViewHolder) v.getTag()).newsItem;
        activity.replyHint = activity.getString(R.string.write_comment_reply_hint,
                item.nickname);
        // Stored on the activity so ReplyClickListener can reopen a reply to the same comment
        // later.
        activity.replyTo = item;
        activity.onWriteComment(v, activity.replyTo, activity.replyHint);
    }
}
