/*
 * Click listener that switches the fragment to favorite mode through
 * LocalDBListFragment.selectFavoriteMode, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class LocalDBReloadClickListener implements View.OnClickListener {
    public LocalDBReloadClickListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    @Override
    public void onClick(View v) {
        LocalDBListFragment.selectFavoriteMode(fragment);
    }

}
