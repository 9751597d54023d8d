/*
 * Click handler that asks the search activity to clear its stored search history; all of the work
 * happens in clearHistory.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchHistoryClearClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public SearchHistoryClearClickListener(SearchChannelActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearHistory();
    }
}
