package unnamed;

import com.wellatro.kepu.R;

import android.view.View;

/**
 * Handles the reply button on both comment and reply rows. For the user's own comment it opens the
 * delete-only popup; otherwise it opens the reply editor.
 */
class ReplyButtonClickListener implements View.OnClickListener
{
    final CommentListAdapter adapter;

    ReplyButtonClickListener(CommentListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        // Tracked on every click, before it is known whether the comment is the user's own.
        ActionTracker.trackActionWithSource(adapter.activity, "replyComment", "commentBtn");
        Comment item = null;
        Object tag = v.getTag();
        boolean isMine = false;
        if (tag instanceof CommentHolder)
        {
            item = ((CommentHolder) tag).comment;
        }
        else if (tag instanceof ArticleViewHolder)
        {
            item = ((ArticleViewHolder) tag).newsItem;
        }
        // Tags of any other type leave item null, and nothing further happens.
        if (item != null)
        {
            if (item.mine)
            {
                isMine = true;
                // Passes isMine as the popup's reloadOnly, and pivotY 0 places the popup just
                // above the button's bottom edge.
                adapter.showPopup(v, 0, item, isMine);
            }
            else
            {
                ActionTracker.trackActionWithSource(adapter.activity, "replyComment",
                        "dialog");
                String replyHint = adapter.activity.getString(R.string.write_comment_reply_hint, item.nickname);
                adapter.activity.onWriteComment(v, item, replyHint);
            }

        }
    }
}
