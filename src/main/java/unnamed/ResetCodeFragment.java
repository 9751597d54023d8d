/*
 * Asks for the SMS code for a number and password passed in the arguments and submits all three.
 * onCreateView puts ResetClickListener on the submit button and ResendClickListener on a resend
 * button that a ResendTimer keeps disabled until its countdown ends. The listeners read mobile,
 * password and code from this fragment's fields and report back through the static access methods
 * and showResetError or showResendError. onAttach requires a ResetStepListener host; onDetach
 * restores EMPTY_CALLBACK and cancels the timer, and toggleKeyboard and setInputsEnabled do
 * nothing while detached.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;

public class ResetCodeFragment extends TrackedFragment {
    static final String TAG = ResetCodeFragment.class.getSimpleName();

    /**
     * Identity sentinel: while callback is this object the fragment counts as detached.
     */
    static ResetStepListener EMPTY_CALLBACK = new EmptyCallback();

    ResetStepListener callback = EMPTY_CALLBACK;

    /**
     * mobile and password come from the "m" and "p" arguments; code is set by validateInput.
     */
    String mobile;
    String password;
    String code;

    private EditText codeInput;
    Button resendButton;
    CountDownTimer timer = null;
    private Button submitButton;

    // Entry points for the listener classes into the private helpers
    static void accessShowVerifyError(ResetCodeFragment fragment, int errorCode) {
        fragment.showVerifyError(errorCode);
    }

    static void accessSetInputsEnabled(ResetCodeFragment fragment, boolean enabled) {
        fragment.setInputsEnabled(enabled);
    }

    static void accessShowSmsError(ResetCodeFragment fragment, int errorCode) {
        fragment.showSmsError(errorCode);
    }

    /**
     * Uses an instanceof check, so a host that is not a ResetStepListener fails with a
     * ClassCastException when attached.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof ResetStepListener) {
            callback = (ResetStepListener) activity;
        } else {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }
    }

    @Override
    public void onDetach() {
        // The callback is reset before the timer is cancelled and before the superclass detach, so
        // any later tick or reply sees EMPTY_CALLBACK.
        callback = EMPTY_CALLBACK;
        if (timer != null) {
            timer.cancel();
        }
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reset_code, container, false);

        codeInput = (EditText) view.findViewById(R.id.code_input);
        if (HipuApplication.getInstance().nightMode) {
            ((TextView) view.findViewById(R.id.code_title)).setTextColor(getResources().getColor(R.color.content_gray_color_day));
            codeInput.setTextColor(getResources().getColor(R.color.content_gray_color_day));
            ((TextView) view.findViewById(R.id.mobile_num)).setTextColor(getResources().getColor(R.color.content_gray_color_night));
        }

        submitButton = (Button) view.findViewById(R.id.submit_btn);
        submitButton.setEnabled(true);
        submitButton.setOnClickListener(new ResetClickListener(this));

        resendButton = (Button) view.findViewById(R.id.resend_btn);
        resendButton.setEnabled(false);
        // Ticks every 1000 ms for AccountApi.timeoutMs and updates the seconds shown on the resend
        // button.
        timer = new ResendTimer(this, AccountApi.timeoutMs, 1000);
        resendButton.setText(getResources().getString(R.string.resend_text) + Long.toString(AccountApi.timeoutMs / 1000));
        resendButton.setOnClickListener(new ResendClickListener(this));
        timer.start();

        Bundle args = getArguments();
        // Without arguments mobile stays null, and the substring call below then throws, so
        // callers must pass "m" with at least two characters.
        if (args != null) {
            mobile = args.getString("m");
            password = args.getString("p");
        }
        ((TextView) view.findViewById(R.id.sent_text)).setText(Html.fromHtml(getString(R.string.sent_text)));
        ((TextView) view.findViewById(R.id.mobile_num)).setText("+ " + mobile.substring(0, 2) + " " + mobile.substring(2, mobile.length()));

        codeInput.requestFocus();

        return view;
    }

    /**
     * Only the code is checked: empty or shorter than 4 characters toasts and returns false, while
     * "12345" passes. The field is stored before checking, so it holds the latest text either way.
     */
    final boolean validateInput() {
        boolean result = false;
        code = codeInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastText(getString(R.string.verify_code_cannot_empty), false);
        } else if (code.length() < 4) {
            ToastUtil.showToastText(getString(R.string.verify_code_not_enough), false);
        } else result = true;
        return result;
    }

    /**
     * The keyboard is shown each time the fragment returns to the foreground and hidden again in
     * onPause.
     */
    @Override
    public void onResume() {
        super.onResume();
        toggleKeyboard(true);
    }

    /**
     * Does nothing while detached; true forces the soft keyboard, false hides it using the code
     * input's window token if that input exists.
     */
    private void toggleKeyboard(boolean toggle) {
        if (callback != EMPTY_CALLBACK) {
            InputMethodManager imm = (InputMethodManager)
                    HipuApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (toggle) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            else if (codeInput != null)
                imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
        }
    }

    @Override
    public void onPause() {
        toggleKeyboard(false);
        super.onPause();
    }

    /**
     * Locks or unlocks the code input and submit button together, dimming the background to alpha
     * 102 of 255 when disabled; the button label is not changed.
     */
    private void setInputsEnabled(boolean enabled) {
        if (callback != EMPTY_CALLBACK) {
            codeInput.setEnabled(enabled);
            submitButton.setEnabled(enabled);
            if (enabled)
                submitButton.getBackground().setAlpha(255);
            else
                submitButton.getBackground().setAlpha(102);
        }
    }

    /**
     * Maps nonzero verification codes to toasts; only 223 also reports a failed step to the host
     * through onStepResult(false).
     */
    private void showVerifyError(int errorCode) {
        switch (errorCode) {
        case 220:
            ToastUtil.showToastText(getString(R.string.mobile_occupied), false);
            break;
        case 222:
            ToastUtil.showToastText(getString(R.string.bad_request), false);
            break;
        case 223:
            ToastUtil.showToastText(getString(R.string.incorrect_verify_code), false);
            callback.onStepResult(false);
            break ;
        default:
            ToastUtil.showToastRes(R.string.reset_failed, false);
            break;
        }
    }

    /**
     * Code 3 shows the disconnected message and every other code the general network error; there
     * is no attached check here.
     */
    private void showSmsError(int errorCode) {
        switch (errorCode) {
        case 3:
            ToastUtil.showToastRes(R.string.network_disconnected, false);
            break;
        default:
            ToastUtil.showToastRes(R.string.network_error, false);
            break;
        }
    }

    /**
     * Maps resend replies: 0 and 221 give the already-verified text, 23 bad_mobile, 32
     * wait_for_resend, and anything else the reset_failed_expected text.
     */
    final void showResetError(int errorCode) {
        switch (errorCode) {
        case 0:
        case 221:
            ToastUtil.showToastText(getString(R.string.mobile_has_verified), false);
            break;
        case 23:
            ToastUtil.showToastText(getString(R.string.bad_mobile), false);
            break;
        case 32:
            ToastUtil.showToastText(getString(R.string.wait_for_resend), false);
            break;
        default:
            ToastUtil.showToastText(getString(R.string.reset_failed_expected), false);
            break;
        }
    }

    /**
     * Resend failures share the network-error mapping of showSmsError.
     */
    final void showResendError(int errorCode) {
        showSmsError(errorCode);
    }
}
