/*
 * When the search button is tapped, calls the search activity's recordSearch with a null query and
 * "searchChannelView" as the source.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchButtonClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public SearchButtonClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.recordSearch(null, "searchChannelView");
    }
}
