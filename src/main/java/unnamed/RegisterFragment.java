/*
 * Form with a phone field, a code field and an agreement link that validates input and asks for an
 * SMS code. On submit, SendCodeClickListener calls validateInput, disables the inputs and calls
 * AccountApi.requestSmsCode. SendCodeCallback then re-enables the inputs and either passes phone
 * and code to the attached activity's RegisterCallback or shows an error toast. The callback field
 * is the shared state: it holds the activity between onAttach and onDetach and EMPTY_CALLBACK at
 * other times, and several methods skip their work while it is EMPTY_CALLBACK.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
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
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;

public class RegisterFragment extends TrackedFragment {
    /**
     * Used as the page name and as the source tag of the tracked actions.
     */
    static final String TAG = RegisterFragment.class.getSimpleName();

    public static String ARG_PHONE = "m";
    /**
     * phone holds the argument value after onCreateView and, once validateInput passes, the number
     * with 86 prefixed that is sent for the SMS code.
     */
    String phone = null;
    /**
     * code is read from the code field by validateInput, even when validation then fails.
     */
    String code = null;
    private Button submitButton = null;
    private TextView agreementText = null;
    private EditText phoneInput = null;
    private EditText codeInput = null;
    ViewGroup phoneContainer;
    ViewGroup passwordContainer;
    RegisterCallback callback = EMPTY_CALLBACK;
    private ImageView showPwdButton = null;
    private boolean pwdVisible = false;

    /**
     * Shared no-op instance; comparing against it by identity is how the fragment tells whether an
     * activity is attached.
     */
    static RegisterCallback EMPTY_CALLBACK = new EmptyResultCallback();

    /**
     * These static forwarders let the helper listener classes reach the private methods below.
     */
    static void showErrorForCode(RegisterFragment fragment, int code) {
        fragment.showErrorForCode(code);
    }

    static void setInputsEnabled(RegisterFragment fragment, boolean enabled) {
        fragment.setInputsEnabled(enabled);
    }

    static void showSendCodeError(RegisterFragment fragment, int code) {
        fragment.showSendCodeError(code);
    }

    static void openAgreement(RegisterFragment fragment, View view) {
        fragment.openAgreement(view);
    }

    public RegisterFragment() {
        pageName = TAG;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement RegisterCallback makes the attach fail at once with
        // ClassCastException, before any result arrives.
        if (!(activity instanceof RegisterCallback)) {
            throw new ClassCastException("Activity must implement fragment's callbacks.");
        }

        callback = (RegisterCallback) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the no-op back in place, results that arrive after detach skip all UI work in
        // SendCodeCallback.
        callback = EMPTY_CALLBACK;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.register_fragment, container, false);
        phoneInput = (EditText) (EditText) rootView.findViewById(R.id.phone);
        codeInput = (EditText) (EditText) rootView.findViewById(R.id.password);

        // In night mode, all four text views get the night text color; otherwise the layout colors
        // stay.
        if (HipuApplication.getInstance().nightMode) {
            ((TextView) rootView.findViewById(R.id.imm_country_code)).setTextColor(
                    getResources().getColor(R.color.night_mode_text_color));
            phoneInput.setTextColor(getResources().getColor(R.color.night_mode_text_color));
            ((TextView) rootView.findViewById(R.id.imm_code_content)).setTextColor(
                    getResources().getColor(R.color.night_mode_text_color));
            codeInput.setTextColor(getResources().getColor(R.color.night_mode_text_color));

        }
        phoneContainer = (ViewGroup) (ViewGroup) rootView.findViewById(R.id.phone_layout);
        highlightGroup(phoneContainer, false);
        passwordContainer = (ViewGroup) (ViewGroup) rootView.findViewById(R.id.password_layout);
        highlightGroup(passwordContainer, false);

        phoneInput.setOnFocusChangeListener(new PhoneFocusListener(this));
        codeInput.setOnFocusChangeListener(new CodeFocusListener(this));

        showPwdButton = (ImageView) (ImageView) rootView.findViewById(R.id.passwordtoggle);
        showPwdButton.setOnClickListener(new ShowPasswordClickListener(this));
        submitButton = (Button) rootView.findViewById(R.id.reset_password_button);
        submitButton.setOnClickListener(new SendCodeClickListener(this));

        agreementText = (TextView) rootView.findViewById(R.id.agreement_text);
        String txt = getString(R.string.pwdreset_agreement_format);
        // The link span runs from the first 《 through the first 》 inclusive, hence end + 1; the
        // format string must contain both marks for the indices to be valid.
        int start = txt.indexOf("《");
        int end = txt.indexOf("》");
        // LinkMovementMethod lets the span receive clicks, and the SPANNABLE buffer type allows
        // getText to be cast to Spannable.
        agreementText.setMovementMethod(LinkMovementMethod.getInstance());
        agreementText.setText(txt, TextView.BufferType.SPANNABLE);
        Spannable span = (Spannable) agreementText.getText();
        span.setSpan(new AgreementClickableSpan(this), start, end + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        Bundle args = getArguments();
        if (args != null) {
            phone = args.getString(ARG_PHONE, null);
        }
        // A prefilled phone moves focus to the code field; with no argument or an empty one, focus
        // starts in the phone field.
        if (!TextUtils.isEmpty(phone)) {
            phoneInput.setText(phone);
            codeInput.requestFocus();
        } else {
            phoneInput.requestFocus();
        }

        return rootView;
    }

    /**
     * Maps result codes from SendCodeCallback to error toasts: 21, 23 and 32 each have their own
     * string, and any other code gets the generic error_resetpwd string.
     */
    private void showErrorForCode(int code) {
        switch (code) {
            case 21:
                ToastUtil.showToastText(getString(R.string.error_resetpwd_not_exists), false);
                break;
            case 23:
                ToastUtil.showToastText(getString(R.string.error_resetpwd_exists), false);
                break;
            case 32:
                ToastUtil.showToastText(getString(R.string.error_resetpwd_code), false);
                break;
            default:
                ToastUtil.showToastText(getString(R.string.error_resetpwd), false);
                break;
        }
    }


    /**
     * Code 3 gets toast_code_failed; every other failure code gets toast_code_error.
     */
    private void showSendCodeError(int code) {
        if (code == 3) {
            ToastUtil.showToastRes(R.string.toast_code_failed, false);
        } else {
            ToastUtil.showToastRes(R.string.toast_code_error, false);
        }
    }

    /**
     * Colors every direct child of the group: the press color when highlighted, otherwise the
     * normal color chosen by night mode, while the press color is the same in both modes. A null
     * group is ignored.
     */
    final void highlightGroup(ViewGroup group, boolean highlight) {
        if (group != null) {
            int count = group.getChildCount();
            boolean night_mode = HipuApplication.getInstance().nightMode;
            if (!highlight) {
                for (int i = 0; i < count; i++) {
                    group.getChildAt(i).setBackgroundColor(
                            getResources().getColor(night_mode ? R.color.mobile_bg_norm_night : R.color.mobile_bg_norm));
                }
            } else {
                for (int i = 0; i < count; i++) {
                    group.getChildAt(i).setBackgroundColor(
                            getResources().getColor(R.color.mobile_bg_press));
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The keyboard is requested on resume and hidden on pause, and both steps are skipped
        // while no callback is attached.
        setKeyboardVisible(true);
    }

    @Override
    public void onPause() {
        setKeyboardVisible(false);
        super.onPause();
    }

    /**
     * Showing goes through toggleSoftInput; hiding needs the phone field's window token, so it is
     * skipped until that view exists.
     */
    private void setKeyboardVisible(boolean visible) {
        if (callback != EMPTY_CALLBACK) {
            InputMethodManager imm = (InputMethodManager) HipuApplication.getInstance().getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            if (visible) {
                imm.toggleSoftInput(InputMethodManager.HIDE_NOT_ALWAYS, 0);
            } else {
                if (phoneInput != null) {
                    imm.hideSoftInputFromWindow(phoneInput.getWindowToken(), 0);
                }
            }
        }
    }


    /**
     * Checks the phone field and then the code field, stopping at the first problem with a toast.
     * The phone must have 11 characters and start with 1: 12345678901 passes and sets phone to
     * 8612345678901, while 1234567890 fails on length. The code must have at least 6 characters.
     */
    final boolean validateInput() {
        boolean result = false;
        code = codeInput.getText().toString();
        String imm_country_code = phoneInput.getText().toString();
        if (TextUtils.isEmpty(imm_country_code)) {
            ToastUtil.showToastText(getResources().getString(
                    R.string.immobile_empty), false);
            return false;
        } else if (imm_country_code.length() != 11) {
            ToastUtil.showToastText(getResources().getString(
                    R.string.monbile_error_format), false);
            return false;
        } else if (imm_country_code.charAt(0) != '1') {
            ToastUtil.showToastText(getResources().getString(
                    R.string.toast_register_mobile_error), false);
            return false;
        } else {
            // phone is overwritten only once the phone checks pass, so a later code failure still
            // leaves the prefixed number set.
            this.phone = "86" + imm_country_code;
        }

        if (TextUtils.isEmpty(code)) {
            ToastUtil.showToastText(getString(R.string.toast_input_code), false);
            return false;
        }
        // Only a minimum length is checked: 123456 passes, 12345 fails, and longer codes are
        // accepted.
        if (code.length() < 6) {
            ToastUtil.showToastText(getString(R.string.toast_code_invalid), false);
            return false;
        }
        return true;
    }

    /**
     * Opens the bundled agreement.html asset in the web view activity, which slides in from the
     * right.
     */
    private void openAgreement(View view) {
        Intent intent = new Intent(this.getActivity(), HipuWebViewActivity.class);
        intent.putExtra("url", "file:///android_asset/agreement.html");
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.slide_in_right,
                R.anim.slide_out_left);
    }

    /**
     * Disabling fades the submit button to alpha 102 of 255 (40%) and shows the
     * register_notapprove text; enabling restores full alpha and the next_steps text and asks for
     * the keyboard. Nothing changes while no callback is attached.
     */
    private void setInputsEnabled(boolean enabled) {
        if (callback != EMPTY_CALLBACK) {
            submitButton.setEnabled(enabled);
            phoneInput.setEnabled(enabled);
            codeInput.setEnabled(enabled);
            agreementText.setEnabled(enabled);
            if (enabled) {
                submitButton.setText(getResources().getString(R.string.next_steps));
                submitButton.getBackground().setAlpha(255);
                setKeyboardVisible(true);
            } else {
                submitButton.setText(getResources().getString(R.string.register_notapprove));
                submitButton.getBackground().setAlpha(102);
            }
        }
    }

    /**
     * Switches the code field between plain text and password masking. The selection is saved
     * first and set again afterwards, so a cursor at offset 4 is still at offset 4 after the
     * switch.
     */
    final void onShowPwd(View view) {
        int oldstart = codeInput.getSelectionStart();
        int oldend = codeInput.getSelectionEnd();

        pwdVisible = !pwdVisible;
        if (pwdVisible) {
            codeInput.setTransformationMethod(null);
            showPwdButton.setImageResource(R.drawable.pwd_visible_icon);
        } else {
            codeInput.setTransformationMethod(PasswordTransformationMethod
                    .getInstance());
            showPwdButton.setImageResource(R.drawable.pwd_hidden_icon);
        }
        codeInput.setSelection(oldstart, oldend);

    }
}
