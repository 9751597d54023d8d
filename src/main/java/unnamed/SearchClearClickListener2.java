/*
 * Clear button for the search field: it empties the search text and hides the clear icon.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class SearchClearClickListener2 implements View.OnClickListener {
    public SearchClearClickListener2(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    @Override
    public void onClick(View v) {
        LocalDBListFragment.getSearchEdit(fragment).setText(null);
        LocalDBListFragment.getClearSearchIcon(fragment).setVisibility(View.GONE);
    }
}
