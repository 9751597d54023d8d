/*
 * Result listener for the SMS code request. It tracks the outcome in the shared values, then, only
 * while an activity is attached, re-enables the inputs and either passes phone and code to the
 * callback or shows an error.
 */
package unnamed;

import android.content.ContentValues;

import com.wellatro.kepu.HipuApplication;

class SendCodeCallback implements ResultListener {

    SendCodeCallback(SendCodeClickListener outer, ContentValues values) {
        this.outer = outer;
        this.values = values;
    }

    final SendCodeClickListener outer;

    final ContentValues values;

    @Override
    public void onSuccess(int code) {
        // The ContentValues created by SendCodeClickListener receive the result fields here before
        // tracking.
        values.put("result", "0");
        values.put("code", Integer.toString(code));
        ActionTracker.trackActionWithValues(HipuApplication.getInstance(), "sendVerifyCodeResult",
                RegisterFragment.TAG, values);
        if (outer.fragment.callback != RegisterFragment.EMPTY_CALLBACK) {
            RegisterFragment.setInputsEnabled(outer.fragment, true);
            // Codes 0 and 221 both count as success, and 221 first shows a fixed toast text; any
            // other code, such as 21, goes to showErrorForCode.
            if (code == 0
                    || code == 221) {
                if (code == 221) {
                    ToastUtil.showToastText("验证码已发", false);
                }
                outer.fragment.callback.onResult(true, outer.fragment.phone, outer.fragment.code);
            } else {
                RegisterFragment.showErrorForCode(outer.fragment, code);
            }
        }
    }

    @Override
    public void onFailure(int code) {
        // A failure logs result -1 and puts the code under reason instead of code.
        values.put("result", "-1");
        values.put("reason", Integer.toString(code));
        ActionTracker.trackActionWithValues(HipuApplication.getInstance(), "sendVerifyCodeResult",
                RegisterFragment.TAG, values);
        if (outer.fragment.callback != RegisterFragment.EMPTY_CALLBACK) {
            RegisterFragment.setInputsEnabled(outer.fragment, true);
            RegisterFragment.showSendCodeError(outer.fragment, code);
        }
    }

}
