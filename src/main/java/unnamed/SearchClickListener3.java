/*
 * Click listener that only hides the soft keyboard for the fragment, whichever view it is attached
 * to.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class SearchClickListener3 implements View.OnClickListener {

    final LocalDBListFragment fragment;

    public SearchClickListener3(LocalDBListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        LocalDBListFragment.hideKeyboard(fragment);
    }
}
