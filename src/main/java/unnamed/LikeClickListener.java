/*
 * Handles a tap on a comment's like icon. It allows one like per comment and document by checking
 * and saving a mark in AppDataStore, updates the icon and count locally, sends the like request,
 * and records a tracking event.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.ContentValues;
import android.view.View;
import android.widget.ImageView;

import com.wellatro.kepu.ui.comment.HipuBasedCommentActivity;

/**
 * 这个也是点赞之类的东西。
 */
public class LikeClickListener implements View.OnClickListener {

    final HipuBasedCommentActivity activity;

    public LikeClickListener(HipuBasedCommentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View v) {
        Object tag = v.getTag();
        // Views without an ArticleViewHolder tag are ignored.
        if (tag instanceof ArticleViewHolder) {
            ArticleViewHolder holder = (ArticleViewHolder) tag;
            Comment item = holder.newsItem;
            // A comment already marked as liked for this document is skipped entirely, so repeated
            // taps send nothing.
            if (!AppDataStore
                    .isCommentUpped(activity.newsData.docId, item.id)) {
                // The mark is saved before the request is sent, so the icon and count change even
                // if the request later fails.
                AppDataStore
                        .saveCommentUp(activity.newsData.docId, item.id);
                if (activity.nightMode2)
                    ((ImageView) v).setImageResource(R.drawable.icon_like_selected);
                else
                    ((ImageView) v).setImageResource(R.drawable.icon_like_selected);
                // The request gets a null listener, so its outcome is not observed here.
                LikeCommentRequest request = new LikeCommentRequest(null);
                // The count shown is the locally incremented value, for example 4 becomes 5, not a
                // count read back from the server.
                item.likeCount++;
                holder.commentCount.setVisibility(View.VISIBLE);
                holder.commentCount.setText(String.valueOf(item.likeCount));
                request.setCommentId(item.id);
                request.tryStart();
                ContentValues contentValue = new ContentValues();
                contentValue.put("docid", activity.docId);
                contentValue.put("commentid", item.id);
                ActionTracker.trackActionWithValues(
                        activity.getBaseContext(), "likeComment",
                        activity.actionSrc, contentValue);
            }
        }
    }
}
