/*
 * Click listener that records a simple favorite_search tracking action and does nothing else on
 * click.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class SearchFavoriteClickListener implements View.OnClickListener {
    final LocalDBListFragment fragment;
    public SearchFavoriteClickListener(LocalDBListFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public void onClick(View v) {
        ActionTracker.trackSimpleAction("favorite_search");
    }
}
