/*
 * Focus listener that recolors every child of passwordGroup with the focused or unfocused color as
 * the password input gains or loses focus.
 */
package unnamed;

import android.view.View;

class PasswordFocusListener implements View.OnFocusChangeListener {
    final PasswordChangeFragment fragment;

    PasswordFocusListener(PasswordChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.setGroupHighlight(fragment.passwordGroup, hasFocus);
    }
}
