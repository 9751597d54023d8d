/*
 * On a click, validates the code and only if it passes locks the inputs, logs the step and calls
 * AccountApi.registerByMobile with the fragment's number, password and code, with
 * ResetResultCallback handling the reply.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.kepu.HipuApplication;

class ResetClickListener implements View.OnClickListener {
    final ResetCodeFragment fragment;

    ResetClickListener(ResetCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.validateInput()) {
            ResetCodeFragment.accessSetInputsEnabled(fragment, false);
            ActionTracker.trackActionWithSource(HipuApplication.getInstance(), "mobileRegReset", ResetCodeFragment.TAG);
            // Starts empty; the result callback fills it with the outcome.
            final ContentValues values = new ContentValues();
            AccountApi.registerByMobile(fragment.mobile, fragment.password, fragment.code,
                    new ResetResultCallback(this, values));
        }
    }
}
