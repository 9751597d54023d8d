/*
 * Opens the comment popup for the row whose more button was tapped, positioned at the last
 * recorded touch.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.view.View;

/**
 * 更多评论点击的项目的监听事件
 *
 */
class MoreCommentClickListener implements View.OnClickListener
{
    final CommentListAdapter adapter;

    MoreCommentClickListener(CommentListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v)
    {
        int vid = v.getId();
        ArticleViewHolder t = (ArticleViewHolder) v.getTag();

        if (vid == R.id.morebtn)
        {
            // Passes the distance from the touch point to the view's bottom as pivotY. A 100px
            // view touched at 40 gives 60, so the popup is placed above the touch point. false
            // shows the full menu.
            adapter.showPopup(v, v.getHeight() - adapter.touchY, t.newsItem,
                    false);
        }

    }
}
