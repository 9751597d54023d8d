/*
 * Lets the user sign in with an 11-digit mobile number and a password, and returns RESULT_OK to
 * the caller once the login controller reports success. onLogin validates the fields, disables the
 * form, builds a User with the "86"-prefixed number and an encrypted password, and hands it to a
 * TokenLoginController. The controller answers through onResult, which either saves the number
 * under "lastMobile" and finishes, or re-enables the form and shows an error toast. Several
 * methods share mobileNumber: validateInput sets it, onActivityResult fills it from the
 * reset-password screen, and onResume consumes it to refill the input. Outside listeners reach
 * private state through the static helpers.
 */
package com.wellatro.kepu.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import unnamed.AccountApi;
import unnamed.ActionTracker;
import unnamed.LoginClickListener;
import unnamed.LoginResultCallback;
import unnamed.LoginTask;
import unnamed.PasswordFocusChangeListener;
import unnamed.PhoneFocusChangeListener;
import unnamed.TokenLoginController;
import unnamed.ToastUtil;
import unnamed.User;

public class MobileLoginAcivity extends HipuBaseActivity implements LoginResultCallback, View.OnClickListener {

  private static String TAG = MobileLoginAcivity.class.getSimpleName();
  /**
   * Created fresh on each login attempt; onResult reads its error code, so it must be set before
   * any failure result arrives.
   */
  private TokenLoginController loginTask = null;
  private EditText mobileInput = null;
  private EditText passwordInput = null;
  private ViewGroup mobileGroup;
  private ViewGroup passwordGroup;
  private Button loginButton = null;
  private TextView resetPasswordLink = null;
  /**
   * After validation this holds the number with the "86" prefix; after a reset it holds the raw
   * "m" extra until onResume consumes it and sets it back to null.
   */
  private String mobileNumber = null;
  private String password = null;
  /**
   * Set in onCreate and cleared in onBack; onResult ignores results while this is false, so a
   * login that finishes after the user backed out changes nothing.
   */
  private boolean isActive = false;
  /**
   * Flipped by onShowPwd; it starts false, so the first toggle shows plain text.
   */
  private boolean isPasswordVisible = false;
  private ImageView passwordToggle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    pageName = "uiMobileLogin";
    super.onCreate(savedInstanceState);
    // Android requires window features to be requested before content is set, so this must stay
    // ahead of setContentView.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    if (HipuApplication.getInstance().nightMode) {
      setContentView(R.layout.activity_mobile_login_night);
      // The tinted decor background is applied only when applyTranslucentStatusBar returns true;
      // night and day pass different flags.
      if (HipuApplication.applyTranslucentStatusBar(this, false)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(
                R.color.title_bar_translucent_background_night));
      }
    } else {
      setContentView(R.layout.activity_mobile_login);
      if (HipuApplication.applyTranslucentStatusBar(this, true)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(
                R.color.title_bar_translucent_background));
      }
    }
    isActive = true;
    mobileInput = ((EditText) findViewById(R.id.mobile_login_mobile_input));
    mobileInput.setOnFocusChangeListener(new PhoneFocusChangeListener(this));
    passwordInput = ((EditText) findViewById(R.id.mobile_login_password_input));
    passwordInput.setOnFocusChangeListener(new PasswordFocusChangeListener(this));
    mobileGroup = ((ViewGroup) findViewById(R.id.mobile_login_mobile_group));
    passwordGroup = ((ViewGroup) findViewById(R.id.mobile_login_password_group));
    // Both groups start in the unfocused colours; the focus listeners later switch them through
    // setGroupColor.
    setGroupBackground(mobileGroup, false);
    setGroupBackground(passwordGroup, false);

    loginButton = (Button) findViewById(R.id.mobile_login_button);
    // The button starts enabled at full opacity with the normal label.
    updateLoginButton(Boolean.valueOf(true), getResources().getString(R.string.mobile_login_login));
    loginButton.setOnClickListener(this);
    // saved phone number
    AccountApi.getDefaultToken();
    // Mode 0 is private preferences scoped to this activity; onResult writes "lastMobile" to the
    // same store.
    final SharedPreferences prefs = getPreferences(0);
    final String defaultMobile = prefs.getString("lastMobile", null);
    // With a saved number, focus goes straight to the password field; otherwise the user starts in
    // the number field.
    if (!TextUtils.isEmpty(defaultMobile)) {
      mobileInput.setText(defaultMobile);
      passwordInput.requestFocus();
    } else {
      mobileInput.requestFocus();
    }
    findViewById(R.id.head_back_btn).setOnClickListener(this);
    resetPasswordLink = (TextView) findViewById(R.id.mobile_login_reset_password_link);
    resetPasswordLink.setOnClickListener(this);
    passwordToggle = (ImageView) findViewById(R.id.mobile_login_password_show);
    passwordToggle.setOnClickListener(new LoginClickListener(this));
  }

  public void onResume() {
    super.onResume();

    // The value here is expected to be 13 characters: "86" followed by 11 digits.
    if (!TextUtils.isEmpty(mobileNumber)) {
      mobileInput.getText().clear();
      mobileNumber.length();
      // Strip the "86" country code
      mobileInput.setText(mobileNumber.substring(2, 13));
      // For example, "8613812345678" leaves "13812345678" in the field, with the cursor after its
      // 11th digit, at the end of the text.
      mobileInput.setSelection(11);
      // Cleared so that a later resume does not overwrite what the user has typed since.
      mobileNumber = null;
    }
    final InputMethodManager inputMethodManager
            = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // Runs on every resume, including the return from the reset screen, to bring the keyboard
    // back.
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }

  private void onBack() {
    final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    // The keyboard is hidden through the password field's window token; any view in this window
    // would give the same token.
    imm.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
    // Stops onResult from acting on a login that completes after the user has left.
    isActive = false;
    setResult(Activity.RESULT_CANCELED);
    finish();
    // Must come after finish to replace the default exit animation.
    overridePendingTransition(R.anim.push_right_out, R.anim.no_anim);
  }

  public void onLogin() {
    final InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(this.passwordInput.getWindowToken(), 0);
    // validateInput also stores password and the prefixed mobileNumber used below; when it fails,
    // it has already shown its toast and the form stays editable.
    boolean formatOk = validateInput();
    if (!formatOk) {
      return;
    }
    updateLoginButton(Boolean.valueOf(false), getResources().getString(R.string.mobile_login_loading));
    // The inputs and reset link stay locked until onResult re-enables them on failure, so the
    // submitted values cannot change mid-request.
    mobileInput.setEnabled(false);
    passwordInput.setEnabled(false);
    resetPasswordLink.setEnabled(false);

    loginTask = new TokenLoginController(this);
    loginTask.setCallback(this);
    User user = new User();
    user.username = mobileNumber;
    // The password is encrypted together with the prefixed number, for example "8613812345678".
    user.credits = LoginTask.encryptPassword(mobileNumber, password);
    user.accountType = 1;
    // The callback is registered first so that the outcome reaches onResult.
    loginTask.onLoginSuccess(user);
  }

  public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.head_back_btn) {
      onBack();
    } else if (id == R.id.mobile_login_reset_password_link) { // Reset password
      Intent intent = new Intent(MobileLoginAcivity.this, MobileResetPasswordActivity.class);
      // Request code 1 is the one onActivityResult checks to pick up the number returned by the
      // reset screen.
      startActivityForResult(intent, 1);
      ActionTracker.trackSimpleAction("mobile_reset_password");
    } else if (id == R.id.mobile_login_button) {
      onLogin();
    }
  }

  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 1) {
      if ((resultCode == Activity.RESULT_OK) && data != null) {
        // The "m" extra comes from MobileResetPasswordActivity.onResult and is applied to the
        // input on the next onResume.
        mobileNumber = data.getStringExtra("m");
      }
    }
  }

  public void onResult(int result) {
    if (isActive) {
      // Zero means success; any other value restores the form and keeps the activity open.
      if (result == 0) {
        // Stores e.g. "8613812345678" as "13812345678".
        // onResume may have cleared mobileNumber; the disabled field still holds the 11 digits.
        final String mobile = mobileNumber == null ? mobileInput.getText().toString() :
                mobileNumber.startsWith("86") ?
                mobileNumber.substring("86".length()) : mobileNumber;
        final SharedPreferences prefs = getPreferences(0);
        final SharedPreferences.Editor edit = prefs.edit();
        edit.putString("lastMobile", mobile);
        // commit writes synchronously, so the number is stored before the activity finishes.
        edit.commit();
        setResult(Activity.RESULT_OK);
        finish();
        overridePendingTransition(R.anim.push_right_out, R.anim.no_anim);
      } else {
        updateLoginButton(Boolean.valueOf(true), getResources().getString(R.string.mobile_login_login));
        this.mobileInput.setEnabled(true);
        this.passwordInput.setEnabled(true);
        this.resetPasswordLink.setEnabled(true);
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        // Error codes 30 and 31 get the wrong-password message; every other failure gets the
        // generic login-failed message.
        if (loginTask.getErrorCode() == 30 || loginTask.getErrorCode() == 31)
          ToastUtil.showToastRes(R.string.mobile_login_password_error, false);
        else
          ToastUtil.showToastRes(R.string.settings_login_failed, false);
      }
    }
  }

  /**
   * Static bridge to the private field for code outside this class.
   */
  public static ViewGroup getMobileGroup(MobileLoginAcivity activity) {
    return activity.mobileGroup;
  }

  public static void setGroupColor(MobileLoginAcivity activity, ViewGroup viewGroup, boolean focused) {
    activity.setGroupBackground(viewGroup, focused);
    return;
  }

  /**
   * Sets the background of every direct child of the group: white when focused, in both modes;
   * otherwise night_background or white2, depending on night mode. A null group is ignored.
   */
  private void setGroupBackground(ViewGroup viewGroup, boolean focused) {
    if (viewGroup != null) {
        int childCount = viewGroup.getChildCount();
        boolean nightMode = HipuApplication.getInstance().nightMode;
        if (!focused) {
            for (int i = 0; i < childCount; i++) {
                ((View) viewGroup.getChildAt(i)).setBackgroundColor(getResources()
                        .getColor(nightMode ? R.color.night_background
                                : R.color.white2));
            }
        } else {
            for (int i = 0; i < childCount; i++) {
                ((View) viewGroup.getChildAt(i)).setBackgroundColor(getResources()
                        .getColor(R.color.white));
            }
        }
    }
  }

  public static ViewGroup getPasswordGroup(MobileLoginAcivity activity) {
    return activity.passwordGroup;
  }

  public static void togglePasswordVisibility(MobileLoginAcivity activity, View view) {
    activity.onShowPwd(view);
  }

  private void onShowPwd(View view) {
    // The selection is read first and restored afterwards, so the cursor stays put when the
    // transformation method is swapped.
    final int start = this.passwordInput.getSelectionStart();
    final int end = this.passwordInput.getSelectionEnd();
    this.isPasswordVisible = !this.isPasswordVisible;
    if (this.isPasswordVisible) {
      // A null transformation removes masking, so the password shows as plain text.
      this.passwordInput.setTransformationMethod(null);
      this.passwordToggle.setImageResource(R.drawable.ic_password_gray_visiable);
    } else {
      this.passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
      this.passwordToggle.setImageResource(R.drawable.ic_password_gray_invisiable);
    }
    this.passwordInput.setSelection(start, end);
  }

  private void updateLoginButton(Boolean isEnabled, String text) {
    // 102 of 255 is about 40% opacity, which dims the button while it is disabled.
    if (isEnabled.booleanValue())
      loginButton.getBackground().setAlpha(255);
    else
      loginButton.getBackground().setAlpha(102);
    loginButton.setEnabled(isEnabled.booleanValue());
    loginButton.setText(text);
  }

  /**
   * Checks run in order: empty number, length not 11, first digit not '1', then empty password;
   * each failure shows its own toast and returns false. mobileNumber is set as soon as the number
   * passes, even when the password is then empty; for example, "13812345678" becomes
   * "8613812345678". password is overwritten on every call.
   */
  private boolean validateInput() {
    boolean onFlag = true;

    password = this.passwordInput.getText().toString();
    String mobile = this.mobileInput.getText().toString();
    if (TextUtils.isEmpty(mobile)) {
      ToastUtil.showToastText(getResources().getString(R.string.mobile_reset_empty), false);
      onFlag = false;
    } else if (mobile.length() != 11) {
      ToastUtil.showToastText(getResources().getString(R.string.mobile_reset_format_error), false);
      onFlag = false;
    } else if (mobile.charAt(0) != '1') {
      ToastUtil.showToastText(getResources().getString(R.string.mobile_reset_not_mobile), false);
      onFlag = false;
    } else {
      // Prepend the "86" country code
      mobileNumber = "86" + mobile;
      if (TextUtils.isEmpty(password)) {
        ToastUtil.showToastText(getString(R.string.mobile_login_password_empty), false);
        onFlag = false;
      }
    }

    return onFlag;
  }
}
