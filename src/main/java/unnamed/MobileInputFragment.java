/*
 * Collects a phone number, checks it locally and hands it to the host activity once the server
 * accepts it. onCreateView builds the screen and puts MobileSubmitClickListener on the submit
 * button. That listener calls validateMobile, which stores the number with an "86" prefix in the
 * mobile field, and MobileSubmitResultCallback later uses the static access methods to re-enable
 * the button, show errors or notify the listener. onAttach requires the activity to implement
 * MobileSubmitListener, and onDetach swaps in EMPTY_LISTENER, which the UI helpers check so that
 * late server replies leave a detached fragment's views untouched.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;

public class MobileInputFragment extends TrackedFragment {
    static final String TAG = MobileInputFragment.class.getSimpleName();

    /**
     * Optional argument key under which a caller passes a number to prefill the input.
     */
    public static String ARG_MOBILE = "m";

    /**
     * Sentinel compared by identity: while listener is this object, the fragment counts as
     * detached.
     */
    static MobileSubmitListener EMPTY_LISTENER = new EmptyMobileListener();

    MobileSubmitListener listener = EMPTY_LISTENER;

    private Button submitButton = null;
    private EditText mobileInput = null;

    /**
     * Holds the prefill value from the arguments and, once validateMobile passes, the
     * "86"-prefixed number sent to the server and to the listener.
     */
    String mobile = null;

    // Entry points for the listener classes into the private helpers
    static void accessShowMobileError(MobileInputFragment fragment, int errorCode) {
        fragment.showMobileError(errorCode);
    }

    static void accessSetSubmitEnabled(MobileInputFragment fragment, boolean isEnabled) {
        fragment.setSubmitEnabled(isEnabled);
    }

    static void accessShowSendError(MobileInputFragment fragment, int errorCode) {
        fragment.showSendError(errorCode);
    }

    public MobileInputFragment() {
        pageName = TAG;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_mobile_input, container, false);

        mobileInput = (EditText) view.findViewById(R.id.mobile_input);
        if (HipuApplication.getInstance().nightMode) {
            ((TextView) view.findViewById(R.id.mobile_text)).setTextColor(getResources().getColor(R.color.content_gray_color_day));
            mobileInput.setTextColor(getResources().getColor(R.color.content_gray_color_day));
        }

        submitButton = (Button) view.findViewById(R.id.send_code_btn);
        submitButton.setOnClickListener(new MobileSubmitClickListener(this));

        Bundle args = getArguments();
        // Arguments are optional; without them mobile stays null and the empty input takes focus
        // instead.
        if (args != null) mobile = args.getString(ARG_MOBILE);
        if (!TextUtils.isEmpty(mobile)) {
            mobileInput.setText(mobile);
            // Puts the cursor at the end of the prefilled text; an 11-character number sets both
            // selection ends to 11.
            int pos = mobileInput.getText().length();
            mobileInput.setSelection(pos, pos);
        } else {
            mobileInput.requestFocus();
        }

        // onAttach runs before onCreateView, so listener is already the host here and
        // toggleKeyboard really shows the keyboard.
        toggleKeyboard(true);
        return view;
    }

    /**
     * Maps a server code to a toast: 23 shows bad_mobile, 37 shows illegal_mobile, and any other
     * value the generic SMS-failure text.
     */
    private void showMobileError(int errorCode) {
        switch (errorCode) {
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
     * Only shows a toast while attached; code 3 gives the disconnected message and every other
     * code the general network error.
     */
    private void showSendError(int errorCode) {
        if (listener != EMPTY_LISTENER) {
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
     * Locks or unlocks the input and button together while a request is pending; disabled dims the
     * button background to alpha 102 of 255 (40%) and shows the wait text, enabled restores 255
     * and the OK label.
     */
    private void setSubmitEnabled(boolean isEnabled) {
        if (listener != EMPTY_LISTENER) {
            mobileInput.setEnabled(isEnabled);
            submitButton.setEnabled(isEnabled);
            if (isEnabled) {
                submitButton.getBackground().setAlpha(255);
                submitButton.setText(getResources().getString(R.string.ok_button_text));
            } else {
                submitButton.getBackground().setAlpha(102);
                submitButton.setText(getResources().getString(R.string.wait_text));
            }
        }
    }

    /**
     * The keyboard is shown again each time the fragment returns to the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        toggleKeyboard(true);
    }

    /**
     * The keyboard is hidden before the superclass pause runs, while the input's view still
     * exists.
     */
    @Override
    public void onPause() {
        toggleKeyboard(false);
        super.onPause();
    }

    /**
     * Does nothing while detached; true forces the soft keyboard via toggleSoftInput, false hides
     * it using the mobile input's window token, and is skipped if the input has not been created
     * yet.
     */
    private void toggleKeyboard(boolean toggle) {
        if (listener != EMPTY_LISTENER) {
            InputMethodManager imm = (InputMethodManager)
                    HipuApplication.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (toggle) imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            else if (mobileInput != null)
                imm.hideSoftInputFromWindow(mobileInput.getWindowToken(), 0);
        }
    }

    /**
     * Checks in order and toasts the first failure: not empty, exactly 11 characters, first
     * character '1'. Only the length and first character are tested, so a passing entry of 11
     * characters becomes the 13-character string "86" plus the entry.
     */
    final boolean validateMobile() {
        boolean result = false;
        String number = mobileInput.getText().toString();
        if (TextUtils.isEmpty(number)) {
            ToastUtil.showToastText(getResources().getString(R.string.mobile_cannot_empty), false);
        } else if (number.length() != 11) {
            ToastUtil.showToastText(getResources().getString(R.string.mobile_invalid), false);
        } else if (number.charAt(0) != '1') {
            ToastUtil.showToastText(getResources().getString(R.string.mobile_starts_unknown), false);
        } else {
            mobile = "86" + number;
            result = true;
        }
        return result;
    }

    /**
     * The host must implement MobileSubmitListener; any other activity makes attachment fail with
     * a ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            listener = (MobileSubmitListener) activity;
        } catch (ClassCastException ex) {
            throw new ClassCastException(activity.toString() + " must implement OnGetUserMobile");
        }
    }

    /**
     * Resetting to EMPTY_LISTENER makes pending result callbacks and the UI helpers skip their
     * view work.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        listener = EMPTY_LISTENER;
    }

}
