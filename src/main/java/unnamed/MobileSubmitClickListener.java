/*
 * On a click, runs the fragment's validateMobile and only if it passes logs the request, disables
 * the input and button and sends the "86"-prefixed number through AccountApi.loginWithSecret, with
 * MobileSubmitResultCallback handling the reply.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.kepu.HipuApplication;

class MobileSubmitClickListener implements View.OnClickListener {
    final MobileInputFragment fragment;

    MobileSubmitClickListener(MobileInputFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.validateMobile()) {
            ActionTracker.trackActionWithSource(HipuApplication.getInstance(), "sendVerifyCode", MobileInputFragment.TAG);
            MobileInputFragment.accessSetSubmitEnabled(fragment, false);
            // Starts empty; the result callback fills it with the outcome before logging it.
            ContentValues values = new ContentValues();
            AccountApi.loginWithSecret(fragment.mobile,
                    new MobileSubmitResultCallback(this, values));
        }
    }
}
