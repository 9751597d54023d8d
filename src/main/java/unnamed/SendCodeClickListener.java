/*
 * Submit click handler: once validateInput passes, it disables the inputs, tracks the attempt and
 * requests an SMS code for the validated phone; SendCodeCallback re-enables the inputs while an
 * activity is attached.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.kepu.HipuApplication;

class SendCodeClickListener implements View.OnClickListener {

    SendCodeClickListener(RegisterFragment fragment) {
        this.fragment = fragment;
    }

    final RegisterFragment fragment;

    @Override
    public void onClick(View v) {
        // Invalid input leaves the form enabled, because validateInput has already shown the
        // toast.
        if (fragment.validateInput()) {
            RegisterFragment.setInputsEnabled(fragment, false);
            ActionTracker.trackActionWithSource(HipuApplication.getInstance(), "sendVerifyCode",
                    RegisterFragment.TAG);
            final ContentValues values = new ContentValues();
            AccountApi.requestSmsCode(fragment.phone, new SendCodeCallback(this, values));
        }
    }

}
