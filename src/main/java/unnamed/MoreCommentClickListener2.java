/*
 * Handles a tap on the load-more row: it swaps the more button for a spinner, asks
 * CommentListAdapter to load more comments, and tracks the action using the row view's context.
 */
package unnamed;

import android.view.View;

class MoreCommentClickListener2 implements View.OnClickListener {
    final MoreCommentHolder holder;
    final CommentListAdapter presenter;
    final View view;

    MoreCommentClickListener2(MoreCommentHolder holder, CommentListAdapter commentListAdapter, View itemView) {
        this.holder = holder;
        this.presenter = commentListAdapter;
        this.view = itemView;
    }

    public void onClick(View v) {
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.moreButton.setVisibility(View.GONE);
        presenter.loadMore();
        ActionTracker.trackAction(view.getContext(), "moreComment");
    }
}
