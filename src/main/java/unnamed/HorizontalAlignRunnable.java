/*
 * Self-reposting alignment step for a HorizontalListView. While the view's scroller reports
 * movement, it marks the view as aligning, scrolls by the scroller's next step and lays out again.
 * Once the scroller stops, it lays out once more, clears aligning and reports the first visible
 * item through notifyScroll. If disableParentEvent is set, it then lets the parent intercept
 * touches again.
 */
package unnamed;

import android.os.Build;

import com.wellatro.kepu.ui.widgets.HorizontalListView;

public class HorizontalAlignRunnable
  implements Runnable
{
  final HorizontalListView listView;
  private int pendingFlag;

  public HorizontalAlignRunnable(HorizontalListView listView)
  {
    this.listView = listView;
    this.pendingFlag = 0;
  }

  @Override
  public void run()
  {
    if (this.listView != null)
    {
      if (this.listView.scroller.computeScrollOffset())
      {
        // The runnable reposts itself before taking a step: 20 ms apart on API 14 and up, 1 ms
        // apart below.
        if (Build.VERSION.SDK_INT >= 14)
          this.listView.postDelayed(this, 20L);
        else
          this.listView.postDelayed(this, 1L);
        // HorizontalGestureListener.onScroll ignores drags while this flag is true.
        this.listView.aligning = true;
        int dx = this.listView.scroller.nextScrollStep();
        if (dx != 0)
        {
          this.listView.scrollBy(dx, 0);
          this.listView.doLayout(true);
        }
        this.listView.log(HorizontalListView.LOG_TAG, "Aligning...scrollBy dx=" + dx);
      }
      else
      {
        this.listView.log(HorizontalListView.LOG_TAG, "AutoAlign DONE; Do layout now");
        this.listView.doLayout(true);
        this.listView.aligning = false;
        this.listView.notifyScroll(this.listView.getFirstVisibleItem());
        // Undoes the requestDisallowInterceptTouchEvent(true) that HorizontalGestureListener makes
        // during horizontal drags and flings.
        if (this.listView.disableParentEvent)
          this.listView.getParent().requestDisallowInterceptTouchEvent(false);
      }
    }
  }
}
