package unnamed;

import android.view.View;

public class CommentActionViewHolder extends BaseCard implements View.OnClickListener  {
  public CommentAdapter callback;
  
  public CommentActionViewHolder(View itemView) {
    super(itemView);

    View moreCommentsView = itemView.findViewById(R.id.view);
    moreCommentsView.setOnClickListener(this);
  }
  
  public void setCallback(CommentAdapter callback) {
    this.callback = callback;
  }

  /**
   * setCallback must run before the view is tapped, or this throws a NullPointerException.
   */
  @Override
  public void onClick(View v) {
    callback.fetchComments();
  }
}
