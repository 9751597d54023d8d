/*
 * Handles only the IME search action: it hides the keyboard and reports the action as handled.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class SearchEditorActionListener2 implements TextView.OnEditorActionListener {
    public SearchEditorActionListener2(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            LocalDBListFragment.hideKeyboard(fragment);
            handled = true;
        }
        // Any other action returns false, so the text view's default handling still runs.
        return handled;
    }
}
