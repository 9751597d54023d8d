/*
 * Click listener that deletes the selected items through LocalDBListFragment.deleteSelected,
 * whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class SelectionClickListener implements View.OnClickListener {
    public SelectionClickListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    @Override
    public void onClick(View v) {
        LocalDBListFragment.deleteSelected(fragment);
    }
}
