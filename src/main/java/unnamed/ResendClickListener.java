/*
 * On a click, disables the resend button and shows an in-progress label, logs the request and asks
 * AccountApi.requestSmsCode for a new code for the fragment's number, with ResendResultCallback
 * handling the reply.
 */
package unnamed;

import android.content.ContentValues;
import android.view.View;

import com.wellatro.kepu.HipuApplication;

class ResendClickListener implements View.OnClickListener {
    final ResetCodeFragment fragment;

    ResendClickListener(ResetCodeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.resendButton.setEnabled(false);
        fragment.resendButton.setText("重新发送中");
        ActionTracker.trackActionWithSource(HipuApplication.getInstance(), "sendVerifyCode", ResetCodeFragment.TAG);
        // Starts empty; the result callback fills it with the outcome before logging it.
        ContentValues values = new ContentValues();
        AccountApi.requestSmsCode(fragment.mobile, new ResendResultCallback(this, values));
    }
}
