/*
 * On a click, runs the fragment's validateInput and only if it passes logs the action, locks the
 * inputs and sends mobile, code and newPassword through AccountApi.loginWithPasswordAndCode, with
 * ChangePasswordResultCallback handling the reply.
 */
package unnamed;

import android.view.View;

class ChangePasswordClickListener implements View.OnClickListener {
    final PasswordChangeFragment fragment;

    ChangePasswordClickListener(PasswordChangeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.validateInput()) {
            ActionTracker.trackSimpleAction("Mobile_ResetPassword_changeClick");
            // The inputs stay disabled until ChangePasswordResultCallback re-enables them in
            // either reply path.
            PasswordChangeFragment.accessSetInputsEnabled(fragment, false);
            AccountApi.loginWithPasswordAndCode(fragment.mobile, fragment.code, fragment.newPassword, new ChangePasswordResultCallback(this));
        }
    }
}
