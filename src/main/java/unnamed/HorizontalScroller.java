/*
 * Scroller subclass that ignores time and hands out integer pixel steps from nextScrollStep, with
 * totalX holding the signed distance still to go. fling, scroll, postFling and both startScroll
 * overloads set totalX and the direction; computeScrollOffset then only reports whether movement
 * remains. The fling and align runnables call computeScrollOffset and then nextScrollStep once per
 * frame. abortAnimation zeroes all of this state.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.wellatro.kepu.ui.widgets.HorizontalListView;

public class HorizontalScroller extends Scroller
{
  /**
   * Set only by fling; it makes computeScrollOffset stop before totalX reaches zero.
   */
  boolean isFling = false;
  /**
   * Set by postFling; it makes nextScrollStep continue from the previous step and shrink it,
   * instead of starting at the base rate.
   */
  boolean isPostFling = false;
  /**
   * True when totalX was zero or positive at the last start call. It picks the branch in
   * nextScrollStep and computeScrollOffset.
   */
  private boolean positiveDirection;
  /**
   * Signed pixels left to travel; each step handed out is subtracted from it.
   */
  private int totalX = 0;

  /**
   * Step size carried between calls; postFling keeps it unless it is zero.
   */
  private int step = 25;
  final HorizontalListView listView;

  public HorizontalScroller(HorizontalListView listView, Context context, Interpolator interpolator)
  {
    super(context, interpolator);
    this.listView = listView;
    if (Build.VERSION.SDK_INT >= 14);
  }

  // Next dx: a tenth of the remaining distance, or the shrinking step after a fling.
  public int nextScrollStep()
  {
    int i;
    if (this.positiveDirection)
    {
      // The base step is a tenth of what remains, but at least 1: totalX 250 gives 25, and totalX
      // 7 gives 1. Outside post-fling, the step field just records this base, which a later
      // postFling decays from.
      i = Math.max(1, this.totalX / 10);
      if (this.isPostFling)
      {
        if (this.step > i)
        {
          // Post-fling decay removes a fifth each call using integer division: 25, 20, 16, 13, 11.
          // Plain tenth-of-remaining steps resume once the step drops to the base rate or stops
          // being less than totalX.
          this.step -= this.step / 5;
          if (this.step < this.totalX)
            i = this.step;
          else
            this.isPostFling = false;
        }
        else
          this.isPostFling = false;
      }
      else
        this.step = i;
      // The step is capped at the remaining distance so the target is never overshot.
      if (i > this.totalX)
        i = this.totalX;
      this.totalX -= i;
    }
    else
    {
      // Mirror case for negative travel: the step is at most -1, and Java division rounds toward
      // zero, so totalX -7 gives -1 and -250 gives -25.
      i = Math.min(-1, this.totalX / 10);
      if (this.isPostFling)
      {
        if (this.step < i)
        {
          // step is negative here, so subtracting a fifth of it moves it toward zero: -25 becomes
          // -20.
          this.step -= this.step / 5;
          if (this.step > this.totalX)
            i = this.step;
          else
            this.isPostFling = false;
        }
        else
          this.isPostFling = false;
      }
      else
        this.step = i;
      if (i < this.totalX)
        i = this.totalX;
      this.totalX -= i;
    }
    // A zero step while movement is still reported ends the animation. The runnables repost
    // whenever computeScrollOffset is true, so this stops them looping without moving.
    if ((computeScrollOffset()) && (i == 0))
      abortAnimation();
    this.listView.log(HorizontalListView.LOG_TAG, "scroller.getScrollByX()=" + i + ",mTotalX=" + this.totalX + ", mStep=" + this.step);
    return i;
  }

  // A fling stops with 250px still left over.
  @Override
  public boolean computeScrollOffset()
  {
    // Unlike Scroller, this advances nothing; it only compares totalX with the stop point.
    // Example: toward positive x with totalX 240, a fling returns false while a plain scroll keeps
    // running.
    boolean running = true;
    if (this.positiveDirection)
    {
      if (this.isFling)
      {
        if (this.totalX <= 250)
          running = false;
      }
      else if (this.totalX <= 0)
        running = false;
    }
    else if (this.isFling)
    {
      if (this.totalX >= -250)
        running = false;
    }
    else if (this.totalX >= 0)
      running = false;
    return running;
  }

  @Override
  public void fling(int startX, int startY, int velocityX, int velocityY, int minX, int maxX, int minY, int maxY)
  {
    // maxX is treated as the signed distance; startX, startY, velocityY and the other bounds are
    // ignored.
    this.totalX = maxX;
    // The initial step comes from speed: velocity 3000 gives 3000/100+10 = 40, and anything under
    // 1000 gets the minimum of 20.
    this.step = Math.max(20, Math.abs(velocityX) / 100 + 10);
    this.isFling = true;
    this.isPostFling = false;
    this.positiveDirection = this.totalX >= 0;
    // The step's sign is made to match the direction of travel.
    if (!this.positiveDirection)
      this.step = (-this.step);
    this.listView.log(HorizontalListView.LOG_TAG, "scroller.fling(), mStep=" + this.step + ",mTotalX=" + this.totalX);
  }

  public void postFling(int startX, int startY, int dx, int dy, int duration)
  {
    // dx becomes the distance, and the start and duration arguments are ignored.
    this.totalX = dx;
    this.positiveDirection = this.totalX >= 0;
    this.isFling = false;
    this.isPostFling = true;
    // The decay continues from the step left by the previous motion. A fresh step is derived only
    // after abortAnimation has zeroed it; for example, dx 300 gives 30.
    if (this.step == 0)
      this.step = this.totalX / 10;
    this.listView.log(HorizontalListView.LOG_TAG, "scroller.postFling(), mStep=" + this.step + ",mTotalX=" + this.totalX);
  }

  public void scroll(int startX, int startY, int dx, int dy, int duration)
  {
    // Example: dx -450 gives a step of -(450/100+10) = -14. duration is ignored.
    this.totalX = dx;
    this.positiveDirection = this.totalX >= 0;
    this.step = Math.abs(dx) / 100 + 10;
    if (!this.positiveDirection)
      this.step = (-this.step);
    this.isFling = false;
    this.isPostFling = false;
    this.listView.log(HorizontalListView.LOG_TAG, "scroller.scroll(), mStep=" + this.step + ",mTotalX=" + this.totalX);
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy)
  {
    // super is not called, so Scroller's own position and timing fields stay untouched; both
    // overloads set the same state as scroll().
    this.totalX = dx;
    this.positiveDirection = this.totalX >= 0;
    this.step = Math.abs(dx) / 100 + 10;
    if (!this.positiveDirection)
      this.step = (-this.step);
    this.isFling = false;
    this.isPostFling = false;
  }

  @Override
  public void startScroll(int startX, int startY, int dx, int dy, int duration)
  {
    this.totalX = dx;
    this.positiveDirection = this.totalX >= 0;
    this.step = Math.abs(dx) / 100 + 10;
    if (!this.positiveDirection)
      this.step = (-this.step);
    this.isFling = false;
    this.isPostFling = false;
  }

  @Override
  public void abortAnimation()
  {
    // Zeroing step also makes the next postFling derive a fresh step from its distance.
    this.totalX = 0;
    this.step = 0;
    this.isFling = false;
    this.isPostFling = false;
    this.listView.log(HorizontalListView.LOG_TAG, "scroller.abortAnimation(), mStep=" + this.step + ",mTotalX=" + this.totalX);
  }
}
