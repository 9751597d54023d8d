/*
 * Empties the search field and brings up the soft keyboard on it. Clearing the text also fires
 * SearchInputWatcher, which switches to the empty view and drops the results.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchClearClickListener implements View.OnClickListener {
    final SearchChannelActivity activity;

    public SearchClearClickListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.searchInput.setText(null);
        activity.clearButton.setVisibility(View.VISIBLE);
        activity.showSoftInput(activity.searchInput);
    }
}
