/*
 * Handles the reply button on a comment row: records a stats event, takes the comment from the
 * ArticleViewHolder tag and opens the reply composer with a prompt built from its nickname.
 */
package unnamed;

import android.view.View;

class ReplyClickListener2 implements View.OnClickListener {
    final CommentAdapter adapter;

    ReplyClickListener2(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        StatsReporter.reportEventWithKeyValue(adapter.activity, "replyComment", "label", "commentBtn");
        Comment commentItem = ((ArticleViewHolder) view.getTag()).newsItem;
        adapter.activity.onWriteComment(view, commentItem, adapter.activity.getString(2131296432, commentItem.nickname));
    }
}
