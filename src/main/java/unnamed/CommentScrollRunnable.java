/*
 * Runnable that scrolls a CommentRecyclerView to the adapter position fixed at construction. Any
 * exception the scroll throws is printed and swallowed instead of propagating.
 */
package unnamed;

import com.wellatro.kepu.ui.widgets.CommentRecyclerView;

public class CommentScrollRunnable
  implements Runnable
{
  final CommentRecyclerView view;
  final int position;

  public CommentScrollRunnable(CommentRecyclerView view, int position)
  {
    this.view = view;
    this.position = position;
  }

  @Override
  public void run()
  {
    try
    {
      this.view.scrollToPosition(this.position);
      return;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
