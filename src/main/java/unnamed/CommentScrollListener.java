/*
 * Wraps a CommentRecyclerView's scroll events. Each scroll callback is passed on to the listener
 * that CommentRecyclerView.getScrollListener returns for that view, if there is one. When
 * scrolling comes to rest, it also asks the view's adapter to fetch comments, but only if the
 * adapter's needsLoad flag is set.
 */
package unnamed;

import android.support.v7.widget.RecyclerView;

import com.wellatro.kepu.ui.widgets.CommentRecyclerView;

public class CommentScrollListener extends RecyclerView.OnScrollListener
{
  final CommentRecyclerView view;

  public CommentScrollListener(CommentRecyclerView view)
  {
    this.view = view;
  }

  @Override
  public void onScrollStateChanged(RecyclerView recyclerView, int newState)
  {
    super.onScrollStateChanged(recyclerView, newState);
    if (CommentRecyclerView.getScrollListener(this.view) != null)
      CommentRecyclerView.getScrollListener(this.view).onScrollStateChanged(recyclerView, newState);
    // State 0 is RecyclerView.SCROLL_STATE_IDLE, so fetching waits until a drag or fling has fully
    // stopped. The adapter is checked for null before needsLoad is read.
    if ((newState == 0) && (this.view.adapter != null) && (this.view.adapter.needsLoad))
      this.view.adapter.fetchComments();
  }

  @Override
  public void onScrolled(RecyclerView recyclerView, int dx, int dy)
  {
    super.onScrolled(recyclerView, dx, dy);
    if (CommentRecyclerView.getScrollListener(this.view) != null)
      CommentRecyclerView.getScrollListener(this.view).onScrolled(recyclerView, dx, dy);
  }
}
