/*
 * Each time bind runs, this row asks the given CommentAdapter to fetch comments.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ActionBindingViewHolder extends RecyclerView.ViewHolder {
  public ActionBindingViewHolder(View itemView) {
    super(itemView);
  }

  public void bind(CommentAdapter callback) {
    callback.fetchComments();
  }
 
}
