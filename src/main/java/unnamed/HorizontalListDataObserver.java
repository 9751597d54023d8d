/*
 * Rebuilds a HorizontalListView when its adapter data changes. onChanged sets firstLayout (under
 * the view's lock) and resetPending, and points both leftViewIndex and rightViewIndex at the item
 * that was first visible. It then recycles and removes every child, scrolls back to 0 and lays out
 * again. onInvalidated calls reset, then invalidates and requests layout.
 */
package unnamed;

import android.database.DataSetObserver;

import com.wellatro.kepu.ui.widgets.HorizontalListView;

public class HorizontalListDataObserver extends DataSetObserver
{
  final HorizontalListView listView;

  public HorizontalListDataObserver(HorizontalListView listView)
  {
    this.listView = listView;
  }

  @Override
  public void onChanged()
  {
    this.listView.log(HorizontalListView.LOG_TAG, "dataOberver.onChanged");
    // Only firstLayout is written while holding the view's monitor; the other fields below are set
    // without it.
    synchronized (this.listView)
    {
      this.listView.firstLayout = true;
    }
    this.listView.resetPending = true;
    // The first visible item is read before the children are removed. Both indexes start from it,
    // for example 7 and 7.
    int i = this.listView.getFirstVisibleItem();
    this.listView.leftViewIndex = i;
    this.listView.rightViewIndex = i;
    this.listView.log(HorizontalListView.LOG_TAG, "dataObserver leftIndx=" + this.listView.leftViewIndex);
    this.listView.getLeftVisibleChild();
    this.listView.recycleAllViews();
    this.listView.removeAllViewsInLayout();
    // The scroll offset is cleared because the children are rebuilt from scratch.
    this.listView.scrollTo(0, 0);
    this.listView.doLayout(true);
  }

  @Override
  public void onInvalidated()
  {
    this.listView.reset();
    this.listView.invalidate();
    this.listView.requestLayout();
  }
}
