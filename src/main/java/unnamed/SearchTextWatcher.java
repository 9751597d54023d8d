/*
 * Watches the search text and, on each change, stores it as the fragment's keyword, filters the
 * cursor adapter with it and shows the clear icon only while the text is not empty.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class SearchTextWatcher implements TextWatcher {

    public SearchTextWatcher (LocalDBListFragment fragment) {
        this.fragment = fragment;
    }
    final LocalDBListFragment fragment;

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
            int before, int count) {
        LocalDBListFragment.setKeyword(fragment, s.toString());
        // Android's Filter works asynchronously, so the filtered results reach the fragment's
        // filter listener later, not this method.
        LocalDBListFragment.getCursorAdapter(fragment).getFilter().filter(s, LocalDBListFragment.getFilterListener(fragment));
        // Typing "a" shows the icon, and deleting back to empty hides it again.
        if (s.length() > 0) {
            LocalDBListFragment.getClearSearchIcon(fragment).setVisibility(View.VISIBLE);
        }
        else {
            LocalDBListFragment.getClearSearchIcon(fragment).setVisibility(View.GONE);
        }
    }
}
