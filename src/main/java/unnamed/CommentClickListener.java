/*
 * Routes taps inside a comment row by view id: the related-more view opens the comment detail
 * screen, the more-options view shows the reply popup without delete, and any other view shows the
 * popup with delete for the user's own comment or opens the reply composer otherwise. Popup
 * offsets are the view height minus the touchY that TouchPositionListener recorded.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.view.View;

import com.wellatro.kepu.ui.comment.CommentDetailActivity;

class CommentClickListener implements View.OnClickListener {
    final CommentAdapter adapter;

    CommentClickListener(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        ArticleViewHolder holder = (ArticleViewHolder) v.getTag();
        if (id == R.id.related_more) {
            CommentDetailActivity.startWithComment(adapter.activity, holder.newsItem, adapter.newsItem);
        } else if (id == R.id.thiscomment_moreoptions) {
            int viewOffset = v.getHeight() - adapter.touchY;
            adapter.showReplyPopup(v, viewOffset, holder.newsItem, false);
        } else {
            Comment commentItem = (Comment) v.getTag(R.id.comment);
            if (commentItem.mine) {
                adapter.showReplyPopup(v, v.getHeight() - adapter.touchY, commentItem, true);
            } else {
                StatsReporter.reportEventWithKeyValue(adapter.activity, "replyComment", "label", "dialog");
                adapter.activity.onWriteComment(v, commentItem, adapter.activity.getString(2131296432, commentItem.nickname));
            }
        }
    }
}
