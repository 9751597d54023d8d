/*
 * Highlights the fragment's phoneContainer group while the watched view has focus, and restores
 * its normal colors when focus leaves.
 */
package unnamed;

import android.view.View;

class PhoneFocusListener implements View.OnFocusChangeListener {

    PhoneFocusListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    final RegisterFragment fragment;

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        fragment.highlightGroup(fragment.phoneContainer, hasFocus);
    }

}
