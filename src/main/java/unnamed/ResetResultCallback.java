/*
 * Handles the reply to registerByMobile: fills the result and code or reason into the
 * ContentValues and logs the step, then, if the fragment is attached, re-enables its inputs and
 * either reports success to the host or shows a toast.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.kepu.HipuApplication;

class ResetResultCallback implements ResultListener {
    final ResetClickListener clickListener;
    final ContentValues values;

    ResetResultCallback(ResetClickListener clickListener, ContentValues values) {
        this.clickListener = clickListener;
        this.values = values;
    }

    @Override
    public void onSuccess(int error) {
        values.put("result", "0");
        values.put("code", Integer.toString(error));
        ActionTracker.trackActionWithSource(HipuApplication.getInstance(), "mobileRegResetResult", ResetCodeFragment.TAG);
        // While detached the callback is EMPTY_CALLBACK, and the inputs and host are left alone.
        if (clickListener.fragment.callback != ResetCodeFragment.EMPTY_CALLBACK) {
            ResetCodeFragment.accessSetInputsEnabled(clickListener.fragment, true);
            // Only code 0 completes the step; another success code such as 223 goes to
            // showVerifyError, which for 223 also calls onStepResult(false).
            if (error == 0) clickListener.fragment.callback.onStepResult(true);
            else ResetCodeFragment.accessShowVerifyError(clickListener.fragment, error);
        }
    }

    @Override
    public void onFailure(int error) {
        values.put("result", "-1");
        values.put("reason", Integer.toString(error));
        ActionTracker.trackActionWithSource(HipuApplication.getInstance(), "mobileRegResetResult", ResetCodeFragment.TAG);
        if (clickListener.fragment.callback != ResetCodeFragment.EMPTY_CALLBACK) {
            ResetCodeFragment.accessSetInputsEnabled(clickListener.fragment, true);
            // Failures use the network mapping: 3 shows the disconnected message and every other
            // code the general network error.
            ResetCodeFragment.accessShowSmsError(clickListener.fragment, error);
        }
    }
}
