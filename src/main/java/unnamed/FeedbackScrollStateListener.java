/*
 * Hides the soft keyboard when the user starts dragging or flinging the message list; per-frame
 * scroll updates are ignored.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

public class FeedbackScrollStateListener implements AbsListView.OnScrollListener {
    final FeedbackMessageActivity activity;

    public FeedbackScrollStateListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

    @Override
    public void onScrollStateChanged(AbsListView listView, int scrollState) {
        // Only these two states come from user movement; SCROLL_STATE_IDLE is skipped so the list
        // settling does not trigger another hide.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL || scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING)
            activity.hideKeyboard();
    }
}
