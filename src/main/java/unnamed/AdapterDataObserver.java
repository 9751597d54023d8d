/*
 * Watches an adapter's data set and, on each change, has LocalDBListFragment update its empty view
 * for the fragment given at construction.
 */
package unnamed;

import android.database.DataSetObserver;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class AdapterDataObserver  extends DataSetObserver {
    public AdapterDataObserver(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    @Override
    public void onChanged() {
        super.onChanged();
        LocalDBListFragment.updateEmptyView(fragment);
    }
}
