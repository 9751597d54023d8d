/*
 * Focus listener that recolors every child of the fragment's codeGroup with the focused or
 * unfocused color as the code input gains or loses focus.
 */
package unnamed;

import android.view.View;

class CodeFocusListener2 implements View.OnFocusChangeListener {
    final PasswordChangeFragment fragment;

    CodeFocusListener2(PasswordChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.setGroupHighlight(fragment.codeGroup, hasFocus);
    }
}
