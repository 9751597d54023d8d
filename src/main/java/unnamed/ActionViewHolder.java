/*
 * A row whose action view, when tapped, asks the adapter to restore hot comments. setCallback must
 * run before the first tap, because onClick calls callback with no null check.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ActionViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener  {
  public View actionView;
  public CommentAdapter callback;
  
  public ActionViewHolder(View itemView) {
    super(itemView);

    actionView = itemView.findViewById(R.id.action_view);
    actionView.setOnClickListener(this);
  }

  public void setCallback(CommentAdapter callback) {
    this.callback = callback;
  }

  @Override
  public void onClick(View v) {
    callback.restoreHotComments();
  }
}
