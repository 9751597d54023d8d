/*
 * Cancel button handler: acts like the back button on the search activity, then records a
 * "search_cancel" action with no extra values.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchCancelClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public SearchCancelClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
        ActionTracker.trackSimpleAction("search_cancel");
    }
}
