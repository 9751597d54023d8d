package unnamed;

import android.view.View;

public class ActionBindingViewHolder extends BaseCard {
  public ActionBindingViewHolder(View itemView) {
    super(itemView);
  }

  /**
   * Every bind triggers a new fetch, so binding this row again requests comments again.
   */
  public void bind(CommentAdapter callback) {
    callback.fetchComments();
  }
 
}
