/*
 * Click listener that switches the fragment to offline mode through
 * LocalDBListFragment.selectOfflineMode, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class LocalDBClickListener implements View.OnClickListener {
    public LocalDBClickListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    @Override
    public void onClick(View v) {
        LocalDBListFragment.selectOfflineMode(fragment);
    }

}
