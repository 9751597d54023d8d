/*
 * Click handler that forwards each click to the fragment's onShowPwd, which toggles whether the
 * password is shown.
 */
package unnamed;

import android.view.View;

class ShowPasswordClickListener2 implements View.OnClickListener {
    final PasswordChangeFragment fragment;

    ShowPasswordClickListener2(PasswordChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.onShowPwd(v);
    }
}
