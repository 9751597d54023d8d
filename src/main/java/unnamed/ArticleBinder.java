/*
 * Starts a comment fetch when bound to an item whose dataType is 10. Null items, and an item equal
 * to the one already bound, are skipped.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class ArticleBinder extends RecyclerView.ViewHolder {
  private NewsItem2 currentItem;

  public ArticleBinder(View itemView) {
    super(itemView);
  }

  public void bind(NewsItem2 item, CommentAdapter commentAdapter) {
    if (item == null || item.equals(currentItem))
      return;
   
    // The item is recorded before the type check, so binding an equal item again never fetches
    // twice.
    currentItem = item;
    if (item.dataType == 10) {
     commentAdapter.fetchComments();
    }
  }
}
