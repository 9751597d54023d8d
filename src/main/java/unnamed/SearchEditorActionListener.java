/*
 * Treats the keyboard's search action as a submit and calls recordSearch with a null query from
 * "searchChannelView". Other editor actions return false, so the text field handles them itself.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final SearchChannelActivity activity;

    public SearchEditorActionListener(SearchChannelActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            consumed = true;
            activity.recordSearch(null, "searchChannelView");
        }
        return consumed;
    }
}
