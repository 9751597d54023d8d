package unnamed;

import android.view.View;
import android.widget.TextView;

public class CommentHolder extends BaseViewHolder {

    public CommentItem comment;
    public TextView contentText;

    public CommentHolder(View itemView, final View.OnTouchListener listener,
                         final View.OnClickListener actionListener) {
        super(itemView);
        this.contentText = (TextView) itemView.findViewById(R.id.content);
        itemView.setOnTouchListener(listener);
        itemView.setOnClickListener(actionListener);
        itemView.setTag(this);
    }

    public void bind(CommentItem comment) {
        this.comment = comment;
        CharSequence text = CommentFormatter.buildReplyText(comment, comment.parent);
        this.contentText.setText(text);
    }
}
