/*
 * Handles the reply to an SMS resend: writes the result and code or reason into the ContentValues
 * and logs them, then, if the fragment is still attached, restarts the countdown and shows a toast
 * for the outcome.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.kepu.HipuApplication;

class ResendResultCallback implements ResultListener {
    final ResendClickListener clickListener;
    final ContentValues values;

    ResendResultCallback(ResendClickListener clickListener, ContentValues values) {
        this.clickListener = clickListener;
        this.values = values;
    }

    @Override
    public void onSuccess(int error) {
        values.put("result", "0");
        values.put("code", Integer.toString(error));
        ActionTracker.trackActionWithValues(HipuApplication.getInstance(),
                "sendVerifyCodeResult", ResetCodeFragment.TAG, values);
        // While detached the callback is EMPTY_CALLBACK, and neither the timer nor the views are
        // touched.
        if (clickListener.fragment.callback != ResetCodeFragment.EMPTY_CALLBACK) {
            // Restarting the timer keeps the resend button disabled for another full period; its
            // onFinish enables it again.
            clickListener.fragment.timer.start();
            // Every success reply goes to showResetError, so even code 0 produces a toast, the
            // already-verified text.
            clickListener.fragment.showResetError(error);
        }
    }

    @Override
    public void onFailure(int error) {
        values.put("result", "-1");
        values.put("reason", Integer.toString(error));
        ActionTracker.trackActionWithValues(HipuApplication.getInstance(),
                "sendVerifyCodeResult", ResetCodeFragment.TAG, values);
        if (clickListener.fragment.callback != ResetCodeFragment.EMPTY_CALLBACK) {
            clickListener.fragment.timer.start();
            // showResendError maps 3 to the disconnected message and anything else to the general
            // network error.
            clickListener.fragment.showResendError(error);
        }
    }
}
