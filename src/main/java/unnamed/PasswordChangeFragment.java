/*
 * Lets the user enter an SMS code and a new password for the number passed in the arguments, then
 * submits them. onCreateView wires focus listeners that highlight each field's group, a
 * show-password toggle, a submit listener, and a resend button kept locked by a CodeCountdownTimer
 * that starts at once. On submit, validateInput stores code and newPassword in fields the click
 * listener reads, and ChangePasswordResultCallback then calls setInputsEnabled, showChangeError or
 * showFailure. onAttach requires a ResultCallback2 host; onDetach restores EMPTY_CALLBACK and
 * cancels the timer, and several helpers skip view work while callback is EMPTY_CALLBACK.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;

public class PasswordChangeFragment extends TrackedFragment {
    static final String TAG = PasswordChangeFragment.class.getSimpleName();

    /**
     * Required argument: onCreateView reads it without null checks and splits it after the second
     * character, so it must be present with at least two characters.
     */
    public static String ARG_MOBILE = "m";

    /**
     * Identity sentinel: while callback is this object the fragment counts as detached.
     */
    static ResultCallback2 EMPTY_CALLBACK = new EmptyResultCallback2();

    ResultCallback2 callback = EMPTY_CALLBACK;

    /**
     * Number from the arguments, shown as "+ " plus its first two characters, a space and the
     * rest, and sent with the change request.
     */
    String mobile = null;
    /**
     * code and newPassword are refreshed from the inputs on each validateInput call and read by
     * ChangePasswordClickListener right after it returns true.
     */
    String code = null;
    String newPassword = null;

    private EditText codeInput;
    private EditText passwordInput;
    private Button submitButton;
    /**
     * Package-visible so CodeCountdownTimer, the focus listeners and the click listeners can reach
     * these views.
     */
    Button resendButton;
    ViewGroup codeGroup;
    ViewGroup passwordGroup;
    private ImageView showPasswordIcon;
    /**
     * Flipped by each onShowPwd call; true means the password is shown as plain text.
     */
    private boolean passwordVisible;

    /**
     * Created in onCreateView and cancelled in onDetach so that no ticks touch the views
     * afterwards.
     */
    CountDownTimer timer = null;

    // Entry points for the listener classes into the private helpers
    static void accessSetInputsEnabled(PasswordChangeFragment fragment, boolean enabled) {
        fragment.setInputsEnabled(enabled);
    }

    static void accessShowCodeError(PasswordChangeFragment fragment, int errorCode) {
        fragment.showCodeError(errorCode);
    }

    static void accessShowNetworkError(PasswordChangeFragment fragment, int errorCode) {
        fragment.showNetworkError(errorCode);
    }

    public PasswordChangeFragment() {
        pageName = TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password_change, container, false);

        codeInput = (EditText) view.findViewById(R.id.code_input);
        passwordInput = (EditText) view.findViewById(R.id.password_input);
        if (HipuApplication.getInstance().nightMode) {
            ((TextView) view.findViewById(R.id.code_title)).setTextColor(getResources().getColor(R.color.content_gray_color_day));
            ((TextView) view.findViewById(R.id.password_text)).setTextColor(getResources().getColor(R.color.content_gray_color_day));
            ((TextView) view.findViewById(R.id.mobile_num)).setTextColor(getResources().getColor(R.color.content_gray_color_night));
            codeInput.setTextColor(getResources().getColor(R.color.content_gray_color_day));
            passwordInput.setTextColor(getResources().getColor(R.color.content_gray_color_day));
        }

        Bundle args = getArguments();
        mobile = args.getString(ARG_MOBILE);
        ((TextView) view.findViewById(R.id.sent_text)).setText(Html.fromHtml(getString(R.string.sent_text)));
        ((TextView) view.findViewById(R.id.mobile_num)).setText("+ " + mobile.substring(0, 2) + " " + mobile.substring(2, mobile.length()));

        // Focus is requested before the focus listener is installed, so this first focus does not
        // recolor the code group.
        codeInput.requestFocus();

        codeGroup = (ViewGroup) view.findViewById(R.id.code_group);
        codeInput.setOnFocusChangeListener(new CodeFocusListener2(this));

        passwordGroup = (ViewGroup) view.findViewById(R.id.password_group);
        passwordInput.setOnFocusChangeListener(new PasswordFocusListener(this));

        showPasswordIcon = (ImageView) view.findViewById(R.id.show_password_clickable);
        showPasswordIcon.setOnClickListener(new ShowPasswordClickListener2(this));

        submitButton = (Button) view.findViewById(R.id.submit_btn);
        submitButton.setOnClickListener(new ChangePasswordClickListener(this));

        resendButton = (Button) view.findViewById(R.id.resend_btn);
        // The resend button stays disabled until the timer's onFinish enables it.
        resendButton.setEnabled(false);
        // Ticks every 1000 ms for AccountApi.timeoutMs; if that were 60000, the label would count
        // down roughly from 60 in whole seconds.
        timer = new CodeCountdownTimer(this, AccountApi.timeoutMs, 1000);
        // Shows the full period in seconds until the first tick replaces the label.
        resendButton.setText(getResources().getString(R.string.resend_text) + Long.toString(AccountApi.timeoutMs / 1000));
        resendButton.setOnClickListener(new SendVerifyCodeClickListener(this));
        // Initially we start counting down...

        timer.start();
        toggleKeyboard(true);

        return view;
    }

    /**
     * Checks in order and toasts the first failure: code not empty and at least 4 characters, then
     * password not empty and at least 6. For example a code of "123" fails with the not-enough
     * message whatever the password is. Both fields are stored before checking, so they hold the
     * latest text even when false is returned.
     */
    final boolean validateInput() {
        boolean result = false;
        code = codeInput.getText().toString();
        newPassword = passwordInput.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastText(getString(R.string.verify_code_cannot_empty), false);
        } else if (code.length() < 4) {
            ToastUtil.showToastText(getString(R.string.verify_code_not_enough), false);
        } else if (TextUtils.isEmpty(newPassword)) {
            ToastUtil.showToastText(getString(R.string.new_password_cannot_empty), false);
        } else if (newPassword.length() < 6) {
            ToastUtil.showToastText(getString(R.string.new_password_incorrect), false);
        } else result = true;
        return result;
    }

    /**
     * Maps a code to a toast: 0 and 221 both give the already-verified text, 23 and 37 the
     * mobile-specific messages, and anything else the SMS-failure text.
     */
    private void showCodeError(int errorCode) {
        switch (errorCode) {
        case 0:
        case 221:
            ToastUtil.showToastText(getString(R.string.mobile_has_verified), false);
            break;
        case 23:
            ToastUtil.showToastText(getString(R.string.bad_mobile), false);
            break;
        case 37:
            ToastUtil.showToastText(getString(R.string.illegal_mobile), false);
            break;
        default:
            ToastUtil.showToastText(getString(R.string.send_sms_failed), false);
            break;
        }
    }

    /**
     * Shows a toast only while attached; code 3 gives the disconnected message, every other code
     * the general network error.
     */
    private void showNetworkError(int errorCode) {
        if (callback != EMPTY_CALLBACK) {
            switch (errorCode) {
            case 3:
                ToastUtil.showToastRes(R.string.network_disconnected, false);
                break;
            default:
                ToastUtil.showToastRes(R.string.network_error, false);
                break;
            }
        }
    }

    /**
     * Maps nonzero success codes of the change request: besides 23 and 37 it covers 220
     * (mobile_occupied), 222 (bad_request) and 223 (incorrect_verify_code), with the SMS-failure
     * text as fallback. Unlike showNetworkError it has no attached check.
     */
    final void showChangeError(int errorCode) {
        switch (errorCode) {
        case 23:
            ToastUtil.showToastText(getString(R.string.bad_mobile), false);
            break;
        case 37:
            ToastUtil.showToastText(getString(R.string.illegal_mobile), false);
            break;
        case 220:
            ToastUtil.showToastText(getString(R.string.mobile_occupied), false);
            break;
        case 222:
            ToastUtil.showToastText(getString(R.string.bad_request), false);
            break;
        case 223:
            ToastUtil.showToastText(getString(R.string.incorrect_verify_code), false);
            break;
        default:
            ToastUtil.showToastText(getString(R.string.send_sms_failed), false);
            break;
        }
    }

    /**
     * Delegating keeps the attached check of showNetworkError for failure replies.
     */
    final void showFailure(int errorCode) {
        showNetworkError(errorCode);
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

    /**
     * Paints every direct child of the group with the focused or unfocused color; a null group is
     * ignored.
     */
    final void setGroupHighlight(ViewGroup viewGroup, boolean hasFocus) {
        if (viewGroup != null) {
            int childCount = viewGroup.getChildCount();
            if (!hasFocus) {
                for (int i = 0; i < childCount; i++) {
                    View v = viewGroup.getChildAt(i);
                    v.setBackgroundColor(getResources().getColor(R.color.edit_group_unfocused));
                }
            } else {
                for (int i = 0; i < childCount; i++) {
                    View v = viewGroup.getChildAt(i);
                    v.setBackgroundColor(getResources().getColor(R.color.edit_group_focused));
                }
            }
        }
    }

    /**
     * While a request is pending, disables the button and both inputs, dims the background to
     * alpha 102 of 255 and shows the changing text; enabling restores the change label and full
     * alpha. Skipped while detached.
     */
    private void setInputsEnabled(boolean enabled) {
        if (callback != EMPTY_CALLBACK) {
            submitButton.setEnabled(enabled);
            codeInput.setEnabled(enabled);
            passwordInput.setEnabled(enabled);
            if (enabled) {
                submitButton.setText(getString(R.string.change_btn));
                submitButton.getBackground().setAlpha(255);
            } else {
                submitButton.setText(getString(R.string.changing));
                submitButton.getBackground().setAlpha(102);
            }
        }
    }

    /**
     * The host must implement ResultCallback2; any other activity makes attachment fail with a
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            callback = (ResultCallback2) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement OnChangePasswordListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // From here on, pending result callbacks and the timer see EMPTY_CALLBACK and leave the
        // views alone.
        callback = EMPTY_CALLBACK;
        // The null check covers a detach before onCreateView has created the timer.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Saves the selection first and restores it last, so the cursor keeps its place when the
     * transformation changes. The assignment inside the condition flips passwordVisible and tests
     * the new value: true clears the transformation to show the text, false masks it again.
     */
    final void onShowPwd(View v) {
        int start = passwordInput.getSelectionStart();
        int end = passwordInput.getSelectionEnd();
        if (passwordVisible = !passwordVisible) {
            passwordInput.setTransformationMethod(null);
            showPasswordIcon.setImageResource(R.drawable.show_password_icon);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPasswordIcon.setImageResource(R.drawable.hide_password_icon);
        }
        passwordInput.setSelection(start, end);
    }
}
