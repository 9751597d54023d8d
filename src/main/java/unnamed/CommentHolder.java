/*
 * Holds one comment row. bind stores the comment and shows the text that CommentFormatter builds
 * from the comment and its parent. The caller supplies the row's touch and click listeners.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

public class CommentHolder extends RecyclerView.ViewHolder {

    public Comment comment;
    public TextView contentText;

    public CommentHolder(View itemView, final View.OnTouchListener listener,
                         final View.OnClickListener actionListener) {
        super(itemView);
        this.contentText = (TextView) itemView.findViewById(R.id.content);
        itemView.setOnTouchListener(listener);
        itemView.setOnClickListener(actionListener);
        // The holder is stored as the row's tag so the shared listeners can get from the touched
        // view back to this holder and its comment.
        itemView.setTag(this);
    }

    public void bind(Comment comment) {
        this.comment = comment;
        CharSequence text = CommentFormatter.buildReplyText(comment, comment.parent);
        this.contentText.setText(text);
    }
}
