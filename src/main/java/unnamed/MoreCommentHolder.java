package unnamed;

import android.view.View;
import android.widget.ProgressBar;

public class MoreCommentHolder extends BaseViewHolder {

    public ProgressBar progressBar;
    public View moreButton;

    public MoreCommentHolder(final View itemView, final CommentListAdapter commentListAdapter) {
        super(itemView);
        itemView.setOnClickListener(new MoreCommentClickListener2(this, commentListAdapter, itemView));
        this.progressBar = (ProgressBar) itemView.findViewById(R.id.progressBar);
        this.moreButton = itemView.findViewById(2131230898);

    }
}
