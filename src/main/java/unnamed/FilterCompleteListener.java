/*
 * Refreshes the fragment's cursor adapter once a filter pass finishes, and does nothing if the
 * fragment has no adapter yet.
 */
package unnamed;

import android.widget.Filter;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class FilterCompleteListener implements Filter.FilterListener {
    final LocalDBListFragment fragment;

    public FilterCompleteListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFilterComplete(int count) {
        if (LocalDBListFragment.getCursorAdapter(fragment) != null) {
            LocalDBListFragment.getCursorAdapter(fragment).notifyDataSetChanged();
        }
    }
}
