/*
 * A row whose view asks the adapter to fetch comments when tapped. setCallback must run before any
 * tap, because onClick calls callback directly.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommentActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
  public CommentAdapter callback;
  
  public CommentActionViewHolder(View itemView) {
    super(itemView);

    View moreCommentsView = itemView.findViewById(R.id.view);
    moreCommentsView.setOnClickListener(this);
  }
  
  public void setCallback(CommentAdapter callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    callback.fetchComments();
  }
}
