/*
 * Runs password reset as two fragment steps in one container: a MobileInputFragment to enter the
 * number, then a PasswordChangeFragment for that number. onMobileSubmitted pushes the second step
 * onto the back stack or cancels. onResult ends the screen and, on success, returns the number
 * under "m", which MobileLoginAcivity reads in onActivityResult for request code 1. The back
 * button pops to the first step when the second is stacked, and otherwise cancels, logging which
 * step it left from.
 */
package com.wellatro.kepu.ui.settings;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;

import unnamed.AccountApi;
import unnamed.ActionTracker;
import unnamed.MobileInputFragment;
import unnamed.MobileResetPasswordClickListener;
import unnamed.MobileSubmitListener;
import unnamed.PasswordChangeFragment;
import unnamed.ResultCallback2;

public class MobileResetPasswordActivity extends HipuBaseFragmentActivity
        implements MobileSubmitListener, ResultCallback2 {
  private final String TAG = MobileResetPasswordActivity.class.getSimpleName();

  /**
   * Static entry to the private onBack for code outside this class.
   */
  public static void goBack(final MobileResetPasswordActivity activity) {
    activity.onBack();
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    pageName = "uiMobileReset";
    super.onCreate(savedInstanceState);

    if (HipuApplication.getInstance().nightMode) {
      if (HipuApplication.applyTranslucentStatusBar(this, false)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(
                R.color.title_bar_translucent_background_night));
      }
      setContentView(R.layout.activity_mobile_register_night);
    } else {
      if (HipuApplication.applyTranslucentStatusBar(this, true)) {
        getWindow().getDecorView().setBackgroundColor(getResources().getColor(
                R.color.title_bar_translucent_background));
      }
      setContentView(R.layout.activity_mobile_register);
    }

    findViewById(R.id.head_back_btn).setOnClickListener(new MobileResetPasswordClickListener(this));
    ((TextView) findViewById(R.id.head_title_txt)).setText(getString(R.string.mobile_reset_title));
    // A non-empty default token is passed to the first step as its starting mobile value;
    // otherwise the fragment gets no arguments.
    String defaultToken = AccountApi.getDefaultToken();
    MobileInputFragment mobileInputFragment = new MobileInputFragment();
    if (!TextUtils.isEmpty(defaultToken)) {
      Bundle arg = new Bundle();
      arg.putString(MobileInputFragment.ARG_MOBILE, defaultToken);
      mobileInputFragment.setArguments(arg);
    }
    // A recreated screen gets its fragments back from the saved state.
    if (savedInstanceState != null) {
      return;
    }
    try {
      getSupportFragmentManager().beginTransaction().add(R.id.mobile_register_content,
              mobileInputFragment).commitAllowingStateLoss();
    } catch (IllegalStateException e) {
    }
  }

  private void onBack() {
    ContentValues cv = new ContentValues();
    // The count is non-zero only while PasswordChangeFragment is showing, because only it is added
    // with addToBackStack.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack();
      cv.put("from", "reset_f2");
      ActionTracker.trackActionWithValues(MobileResetPasswordActivity.this,
              "mbRegResetBack", TAG, cv);
    } else {
      // On the first step, back cancels the screen without returning a number.
      onResult(false, null);
      cv.put("from", "reset_f1");
      ActionTracker.trackActionWithValues(MobileResetPasswordActivity.this,
              "mbRegResetBack", TAG, cv);
    }
  }

  @Override
  public void onResult(boolean up, String mobile) {
    if (up) {
      Intent intent = new Intent();
      // "m" is the key the login screen reads when this activity returns to it.
      intent.putExtra("m", mobile);
      setResult(Activity.RESULT_OK, intent);
    } else
      setResult(Activity.RESULT_CANCELED);
    finish();
    // Must follow finish to replace the default exit animation.
    overridePendingTransition(R.anim.push_right_out, R.anim.no_anim);
  }

  @Override
  public void onMobileSubmitted(boolean done, String mobile) {
    // When done is false, the screen closes with RESULT_CANCELED.
    if (done) {
      PasswordChangeFragment findPasswordFragment = new PasswordChangeFragment();
      Bundle arg = new Bundle();
      arg.putString(PasswordChangeFragment.ARG_MOBILE, mobile);
      findPasswordFragment.setArguments(arg);
      try {
        // The second animation pair runs in reverse when the back stack is popped to the first
        // step.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(R.anim.in_push_right_in,
                R.anim.out_push_left_out, R.anim.in_push_left_in, R.anim.out_push_right_out)
                .replace(R.id.mobile_register_content, findPasswordFragment)
                .addToBackStack(null).commit();
      } catch (IllegalStateException e) {
      }
    } else {
      onResult(false, null);
    }
  }
}
