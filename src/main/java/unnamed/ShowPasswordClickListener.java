/*
 * Click listener that calls RegisterFragment.onShowPwd, which toggles whether the code field shows
 * plain text.
 */
package unnamed;

import android.view.View;

class ShowPasswordClickListener implements View.OnClickListener {

    ShowPasswordClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    final RegisterFragment fragment;

    @Override
    public void onClick(View v) {
        fragment.onShowPwd(v);
    }

}
