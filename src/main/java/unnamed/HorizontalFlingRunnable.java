/*
 * Self-reposting fling step for a HorizontalListView. Each run first checks whether the list has
 * hit either end; if so, it aborts the scroller, clears flinging, lays out and calls alignToView.
 * Otherwise, while the scroller reports movement, it reposts itself and scrolls by the next step.
 * Once the scroller stops, it clears flinging and aligns in the direction recorded in flingRight.
 */
package unnamed;

import android.os.Build;

import com.wellatro.kepu.ui.widgets.HorizontalListView;

public class HorizontalFlingRunnable
  implements Runnable
{
  final HorizontalListView listView;
  private int flingCount;

  public HorizontalFlingRunnable(HorizontalListView listView)
  {
    this.listView = listView;
    this.flingCount = 0;
  }

  @Override
  public void run()
  {
    if (this.listView != null)
    {
      // This is the right edge of the visible window in scroll coordinates. The left end is
      // reached when leftViewIndex is at most 0, the left visible child is 0 and scrollX is
      // negative. The right end needs three things: the last child's right edge at or inside this
      // edge, rightViewIndex at or past the adapter count, and the last child being the right
      // visible child.
      int right = this.listView.getScrollX() + this.listView.displayWidth;
      // stop at either end of the list
      if (((this.listView.leftViewIndex <= 0) && (this.listView.getLeftVisibleChild() == 0) && (this.listView.getScrollX() < 0))
          || ((this.listView.getChildAt(this.listView.getChildCount() - 1).getRight() <= right)
              && (this.listView.rightViewIndex >= this.listView.adapter.getCount())
              && (this.listView.getChildCount() - 1 == this.listView.getRightVisibleChild())))
      {
        this.listView.scroller.abortAnimation();
        this.listView.flinging = false;
        this.listView.doLayout(true);
        this.listView.alignToView(null, true);
      }
      else if (this.listView.scroller.computeScrollOffset())
      {
        if (Build.VERSION.SDK_INT >= 14)
          this.listView.postDelayed(this, 20L);
        else
          this.listView.postDelayed(this, 1L);
        int dx = this.listView.scroller.nextScrollStep();
        // Forward steps are capped at 100 px when the layout params height is below 100. That
        // includes the negative MATCH_PARENT and WRAP_CONTENT constants. Example: dx 180 becomes
        // 100, while dx -180 is left unchanged.
        if ((this.listView.getLayoutParams().height < 100) && (dx > 0))
          dx = Math.min(dx, 100);
        this.listView.log(HorizontalListView.LOG_TAG, "onFling: scrollBy dx=" + dx);
        if (dx != 0)
        {
          this.listView.scrollBy(dx, 0);
          this.listView.doLayout(true);
        }
      }
      else
      {
        this.listView.flinging = false;
        this.listView.doLayout(true);
        // When the scroller runs out, the list aligns in the direction of the last drag, which
        // HorizontalGestureListener.onScroll stored in flingRight.
        this.listView.alignLeftByDirection(this.listView.flingRight, true);
      }
    }
  }
}
