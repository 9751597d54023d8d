/*
 * Intercepts the back key on release while the search result list is visible. The screen returns
 * to its empty view and the keyboard is hidden, so back does not leave the screen at that point.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

public class SearchBackKeyListener implements KeyPressHandler {
    final SearchChannelActivity activity;

    public SearchBackKeyListener(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onKey(KeyEvent event) {
        boolean consumed = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP && activity.resultList.getVisibility() == View.VISIBLE) {
            consumed = true;
            activity.showEmptyView();
            activity.hideKeyboard();
        }
        // Returns false for every other key, action or list state, leaving the event to normal
        // handling.
        return consumed;
    }
}
