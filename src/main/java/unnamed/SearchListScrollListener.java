/*
 * Hides the keyboard when the result list comes to rest after the user dragged or flung it. The
 * previous state is kept so that a change to idle from any other state does nothing.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchListScrollListener implements AbsListView.OnScrollListener {

    final SearchChannelActivity activity;
    private int scrollState;

    public SearchListScrollListener(SearchChannelActivity activity) {
        super();
        this.activity = activity;
        scrollState = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && (this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)) {
            activity.hideKeyboard();
        }
        // Stored after the check, so the comparison above always sees the previous state.
        this.scrollState = scrollState;
    }
}
