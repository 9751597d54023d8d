package unnamed;

import android.widget.AbsListView;

import com.wellatro.kepu.ui.settings.ResetCityActivity;

public class ResetCityScrollListener implements AbsListView.OnScrollListener {
    final ResetCityActivity activity;

    public ResetCityScrollListener(ResetCityActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScroll(final AbsListView view, final int firstVisibleItem,
                         final int visibleItemCount, final int totalItemCount) {
    }

    @Override
    public void onScrollStateChanged(final AbsListView listView,
                                     final int scrollState) {
        // Any non-idle state, whether touch scrolling or a fling, hides the keyboard; settling
        // back to idle does nothing.
        if (scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
            ResetCityActivity.hideKeyboardFor(activity);
        }
    }
}
