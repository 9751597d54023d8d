/*
 * Each history entry gets its own instance holding that entry's query. A tap reruns recordSearch
 * with that query and "searchHistory" as the source.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchHistoryItemClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;
    final String query;

    public SearchHistoryItemClickListener(SearchChannelActivity activity, String query) {
        super();
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onClick(View v) {
        activity.recordSearch(query, "searchHistory");
    }
}
