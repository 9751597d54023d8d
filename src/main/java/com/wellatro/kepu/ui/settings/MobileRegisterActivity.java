/*
 * Runs mobile registration as two fragment steps in one container: a RegisterFragment first, then
 * a ResetCodeFragment that receives the entered number and password. The first step reports
 * through onResult, which either pushes the second step onto the back stack or ends the screen;
 * the second step ends it through onStepResult with the final outcome. The back button pops to the
 * first step when the second is stacked, and otherwise cancels the screen, logging which step it
 * left from.
 */
package com.wellatro.kepu.ui.settings;

import android.app.Activity;
import android.content.ContentValues;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;

import unnamed.ActionTracker;
import unnamed.BackClickListener3;
import unnamed.RegisterCallback;
import unnamed.RegisterFragment;
import unnamed.ResetCodeFragment;
import unnamed.ResetStepListener;

public class MobileRegisterActivity extends HipuBaseFragmentActivity
        implements RegisterCallback, ResetStepListener {

  public static final String TAG = MobileRegisterActivity.class.getSimpleName();

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    pageName = "uiMobileReg";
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
    View backBtn = findViewById(R.id.head_back_btn);
    backBtn.setOnClickListener(new BackClickListener3(this));
    TextView titleTxtView = (TextView) findViewById(R.id.head_title_txt);
    titleTxtView.setText(getString(R.string.mobile_register_title));
    RegisterFragment registerFragment
            = new RegisterFragment();
    if (!TextUtils.isEmpty(null)) {
      Bundle arg = new Bundle();
      arg.putString(RegisterFragment.ARG_PHONE, null);
      registerFragment.setArguments(arg);
    }
    // The first fragment is added without the back stack, so a back-stack count of zero means the
    // first step. An IllegalStateException from the commit is swallowed.
    // A recreated screen gets its fragments back from the saved state.
    if (savedInstanceState != null) {
      return;
    }
    try {
      getSupportFragmentManager().beginTransaction().add(
              R.id.mobile_register_content, registerFragment).commitAllowingStateLoss();
    } catch (IllegalStateException e) {
    }
  }

  public void onBack(final View backView) {
    ContentValues cv = new ContentValues();
    // A count above zero means the code step is showing, because only that step is added with
    // addToBackStack.
    if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
      getSupportFragmentManager().popBackStack();
      cv.put("from", "reg_f2");
      ActionTracker.trackActionWithValues(MobileRegisterActivity.this,
              "mbRegResetBack", TAG, cv);
    } else {
      // On the first step, back cancels the whole registration screen.
      onStepResult(false);
      cv.put("from", "reg_f1");
      ActionTracker.trackActionWithValues(MobileRegisterActivity.this,
              "mbRegResetBack", TAG, cv);
    }
  }

  @Override
  public void onResult(boolean up, String mobile, String password) {
    // When up is false, registration ends with RESULT_CANCELED.
    if (up) {
      ResetCodeFragment fragment = new ResetCodeFragment();
      Bundle arg = new Bundle();
      // The number and password travel to the next step under the keys "m" and "p".
      arg.putString("m", mobile);
      arg.putString("p", password);
      fragment.setArguments(arg);
      try {
        // The first pair animates the push forward; the second pair runs in reverse when
        // popBackStack returns to the first step.
        getSupportFragmentManager().beginTransaction().setCustomAnimations(
                R.anim.in_push_right_in, R.anim.out_push_left_out,
                R.anim.in_push_left_in, R.anim.out_push_right_out)
                .replace(R.id.mobile_register_content, fragment).addToBackStack(null).commit();
      } catch (IllegalStateException e) {
      }
    } else
      onStepResult(false);
  }

  @Override
  public void onStepResult(boolean done) {
    // done decides whether the caller receives RESULT_OK or RESULT_CANCELED.
    setResult(done ? Activity.RESULT_OK : Activity.RESULT_CANCELED);
    finish();
    // Must follow finish to replace the default exit animation.
    overridePendingTransition(R.anim.push_right_out, R.anim.no_anim);
  }
}
