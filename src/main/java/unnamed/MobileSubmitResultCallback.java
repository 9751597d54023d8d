/*
 * Handles the reply to a mobile submission: records the outcome in the shared ContentValues and
 * logs it, then, if the fragment is still attached, re-enables its input and either forwards the
 * number to the host or shows an error toast.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.ContentValues;

import com.wellatro.kepu.HipuApplication;

class MobileSubmitResultCallback implements ResultListener {
    final MobileSubmitClickListener submitListener;
    final ContentValues values;

    MobileSubmitResultCallback(MobileSubmitClickListener submitListener, ContentValues values) {
        this.submitListener = submitListener;
        this.values = values;
    }

    @Override
    public void onSuccess(int error) {
        // Success is logged as result "0" with the server code under "code".
        values.put("result", "0");
        values.put("code", Integer.toString(error));
        ActionTracker.trackActionWithValues(HipuApplication.getInstance(),
                "sendVerifyCodeResult", MobileInputFragment.TAG, values);
        // Once the fragment is detached its listener is EMPTY_LISTENER, and the views and host are
        // left alone.
        if (submitListener.fragment.listener != MobileInputFragment.EMPTY_LISTENER) {
            MobileInputFragment.accessSetSubmitEnabled(submitListener.fragment, true);
            // Both 0 and 221 count as acceptance; 221 first shows the already-verified toast, and
            // then the listener is still told done with the stored number.
            if (error == 0 || error == 221) {
                if (error == 221)
                    ToastUtil.showToastText(submitListener.fragment.getString(R.string.mobile_has_verified), false);
                submitListener.fragment.listener.onMobileSubmitted(true, submitListener.fragment.mobile);
            } else {
                // Any other code, for example 23 or 37, goes to the fragment's mobile-specific
                // toasts.
                MobileInputFragment.accessShowMobileError(submitListener.fragment, error);
            }
        }
    }

    @Override
    public void onFailure(int error) {
        // Failure is logged as result "-1" with the error under "reason" instead of "code".
        values.put("result", "-1");
        values.put("reason", Integer.toString(error));
        ActionTracker.trackActionWithValues(HipuApplication.getInstance(),
                "sendVerifyCodeResult", MobileInputFragment.TAG, values);
        if (submitListener.fragment.listener != MobileInputFragment.EMPTY_LISTENER) {
            MobileInputFragment.accessSetSubmitEnabled(submitListener.fragment, true);
            MobileInputFragment.accessShowSendError(submitListener.fragment, error);
        }
    }
}
