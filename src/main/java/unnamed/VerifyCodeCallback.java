package unnamed;

import android.content.ContentValues;

import com.wellatro.kepu.HipuApplication;

class VerifyCodeCallback implements ResultListener {

    final SendVerifyCodeClickListener parent;

    final ContentValues values;

    VerifyCodeCallback(SendVerifyCodeClickListener listener, ContentValues values) {
        parent = listener;
        this.values = values;
    }

    @Override
    public void onSuccess(int errorCode) {
        // Success is recorded as result "0" with the code value; failure uses "-1" with a reason.
        values.put("result", "0");
        values.put("code", Integer.toString(errorCode));
        ActionTracker.trackActionWithValues(HipuApplication.getInstance(),
                "sendVerifyCodeResult", PasswordChangeFragment.TAG, values);

        // The fragment is touched only while its callback differs from the EMPTY_CALLBACK
        // sentinel. It then restarts the resend timer and shows the code message.
        if (parent.parent.callback != PasswordChangeFragment.EMPTY_CALLBACK) {
            parent.parent.timer.start();
            PasswordChangeFragment.accessShowCodeError(parent.parent, errorCode);
        }
    }

    @Override
    public void onFailure(int errorCode) {
        values.put("result", "-1");
        values.put("reason", Integer.toString(errorCode));
        ActionTracker.trackActionWithValues(HipuApplication.getInstance(),
                "sendVerifyCodeResult", PasswordChangeFragment.TAG, values);

        // Same guard as on success, but the network error message is shown.
        if (parent.parent.callback != PasswordChangeFragment.EMPTY_CALLBACK) {
            parent.parent.timer.start();
            PasswordChangeFragment.accessShowNetworkError(parent.parent, errorCode);
        }
    }

}
