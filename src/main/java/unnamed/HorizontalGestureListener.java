/*
 * Translates GestureDetector callbacks into HorizontalListView actions. Downs go straight to the
 * view. Flings below 600 px/s in x are ignored; faster ones go to the view's onFling with the x
 * velocity negated. Drags scroll the view directly, at most 100 px per step, unless the view is
 * flinging or aligning. Taps and long presses are hit-tested against the children in screen
 * coordinates and reported with adapter position leftViewIndex plus the child index. During
 * clearly horizontal motion, the parent is told not to intercept touches, and
 * HorizontalAlignRunnable later releases that.
 */
package unnamed;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.wellatro.kepu.ui.widgets.HorizontalListView;

public class HorizontalGestureListener extends GestureDetector.SimpleOnGestureListener
{
  final HorizontalListView listView;

  public HorizontalGestureListener(HorizontalListView listView)
  {
    this.listView = listView;
  }

  @Override
  public boolean onDown(MotionEvent event)
  {
    return this.listView.onDown(event);
  }

  @Override
  public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
  {
    boolean handled = true;
    this.listView.log(HorizontalListView.LOG_TAG, "onFling: vx=" + velocityX);
    // handled starts true, so slow flings are still consumed even though nothing moves.
    if (!(Math.abs(velocityX) < 600.0F))
    {
      // Parent interception is blocked only when x speed exceeds twice the y speed. Example: vx
      // 900 with vy 400 blocks it, while vx 700 with vy 400 does not.
      if ((this.listView.disableParentEvent) && (Math.abs(velocityX) > 2.0F * Math.abs(velocityY)))
        this.listView.getParent().requestDisallowInterceptTouchEvent(true);
      // The x velocity is passed negated and the y velocity unchanged; the view's return value
      // becomes this method's result.
      handled = this.listView.onFling(e1, e2, -velocityX, velocityY);
    }
    return handled;
  }

  @Override
  public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
  {
    this.listView.log(HorizontalListView.LOG_TAG, "onScroll distanceX=" + Math.round(distanceX));
    // Any drag that is more horizontal than vertical blocks interception, which is a looser test
    // than the one in onFling.
    if ((this.listView.disableParentEvent) && (Math.abs(distanceX) > Math.abs(distanceY)))
      this.listView.getParent().requestDisallowInterceptTouchEvent(true);
    boolean handled;
    // With no children there is nothing to move, so the drag is reported as unhandled.
    if (this.listView.getChildCount() < 1)
      handled = false;
    else if ((!this.listView.flinging) && (!this.listView.aligning))
    {
      // GestureDetector's distanceX is the previous x minus the current x, so a positive value
      // means the finger moved left. flingRight keeps that sign for the alignment after a later
      // fling.
      if (distanceX < 0.0F)
        this.listView.flingRight = false;
      else
        this.listView.flingRight = true;
      // handleOverscroll may change the distance, and a result of 0 still counts as handled with
      // no scroll.
      int j = this.listView.handleOverscroll((int)distanceX);
      if (j == 0)
        handled = true;
      else
      {
        // limit a single scroll step to 100px either way
        if (j > 100)
          j = 100;
        if (j < -100)
          j = -100;
        this.listView.scrollBy(j, 0);
        this.listView.doLayout(true);
        handled = true;
      }
    }
    else
      handled = true;
    return handled;
  }

  @Override
  public boolean onSingleTapConfirmed(MotionEvent event)
  {
    this.listView.log(HorizontalListView.LOG_TAG, "onSingleTapConfirmed: ");
    // Only the first child containing the tap is reported. The tap is consumed even when no child
    // contains it.
    for (int i = 0; i < this.listView.getChildCount(); i++)
    {
      View child = this.listView.getChildAt(i);
      if (!isViewTouched(event, child))
        continue;
      this.listView.log(HorizontalListView.LOG_TAG, "onItemClick:" + (this.listView.leftViewIndex + i));
      // The click and selection listeners each receive the same child, adapter position and
      // adapter item id.
      if (this.listView.onItemClickListener != null)
        this.listView.onItemClickListener.onItemClick(this.listView, child, this.listView.leftViewIndex + i, this.listView.adapter.getItemId(this.listView.leftViewIndex + i));
      if (this.listView.onItemSelectedListener != null)
        this.listView.onItemSelectedListener.onItemSelected(this.listView, child, this.listView.leftViewIndex + i, this.listView.adapter.getItemId(this.listView.leftViewIndex + i));
      break;
    }
    return true;
  }

  @Override
  public void onLongPress(MotionEvent event)
  {
    // Only onItemLongClickListener is told about a long press, and only for the first child hit.
    int childCount = this.listView.getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      View child = this.listView.getChildAt(i);
      if (!isViewTouched(event, child))
        continue;
      if (this.listView.onItemLongClickListener != null)
        this.listView.onItemLongClickListener.onItemLongClick(this.listView, child, this.listView.leftViewIndex + i, this.listView.adapter.getItemId(this.listView.leftViewIndex + i));
      break;
    }
  }

  /**
   * Hit test in raw screen coordinates, so the list's scroll offset does not matter. It builds the
   * child's on-screen rectangle and checks the event's raw point, truncated to int.
   */
  private boolean isViewTouched(MotionEvent event, View view)
  {
    Rect rect = new Rect();
    int[] location = new int[2];
    view.getLocationOnScreen(location);
    int left = location[0];
    int right = view.getWidth() + left;
    int top = location[1];
    rect.set(left, top, right, view.getHeight() + top);
    return rect.contains((int)event.getRawX(), (int)event.getRawY());
  }
}
