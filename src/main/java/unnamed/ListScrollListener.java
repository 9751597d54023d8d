/*
 * Scroll listener that hides the soft keyboard as soon as the list starts moving.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class ListScrollListener implements AbsListView.OnScrollListener {
    public ListScrollListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    /**
     * Scroll positions are not used; only state changes matter.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Any state other than idle, touch scrolling or a fling, hides the keyboard; returning to
        // idle does nothing.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            LocalDBListFragment.hideKeyboard(fragment);
        }
    }

}
