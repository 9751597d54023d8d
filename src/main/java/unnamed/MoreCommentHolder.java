/*
 * Last row of the comment list, offering to load more. The whole row is tappable, and its progress
 * bar and button are exposed so MoreCommentClickListener2 can swap them while loading.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

public class MoreCommentHolder extends RecyclerView.ViewHolder {

    public ProgressBar progressBar;
    public View moreButton;

    public MoreCommentHolder(final View itemView, final CommentListAdapter commentListAdapter) {
        super(itemView);
        // The listener reads progressBar and moreButton only when tapped, so attaching it before
        // the views are looked up works.
        itemView.setOnClickListener(new MoreCommentClickListener2(this, commentListAdapter, itemView));
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        this.moreButton = itemView.findViewById(2131230898);

    }
}
