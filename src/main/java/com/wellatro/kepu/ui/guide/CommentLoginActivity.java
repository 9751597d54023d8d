/*
 * Lets the user sign in from a comment flow. Each button starts one route: the Weibo helper
 * reports back through onResult, while the login, register and mobile screens report back through
 * onActivityResult with request codes 101 to 104. After a successful login, the account held at
 * creation is compared with the session's account. If the user id changed, User.resetAll runs and
 * the result carries an "AccountChanged" extra. Each path that finishes sets a result first and
 * slides out with the right_out animation.
 */
package com.wellatro.kepu.ui.guide;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.settings.LoginActivity;
import com.wellatro.kepu.ui.settings.MobileLoginAcivity;
import com.wellatro.kepu.ui.settings.MobileRegisterActivity;
import com.wellatro.kepu.ui.settings.RegisterActivity;

import unnamed.ActionTracker;
import unnamed.BaseLoginController;
import unnamed.LoginResultCallback;
import unnamed.SettingsPrefs;
import unnamed.ToastUtil;
import unnamed.User;
import unnamed.AppConfig2;
import unnamed.UserSession;
import unnamed.WeiboAuthHelper;

public class CommentLoginActivity extends HipuBaseActivity implements LoginResultCallback {
	public final static String TAG = CommentLoginActivity.class.getSimpleName();
	BaseLoginController currentLogin = null;
	/**
	 * Found only in the mobile-login layouts; it stays null otherwise, hence the null check in
	 * onResult.
	 */
	private View loadingView;
	User originalAccount = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Set before super.onCreate so it is already in place when the base onCreate runs.
		pageName = "uiCommentLogin";
		super.onCreate(savedInstanceState);
		tintEnabled = false;
		// The flag picks between layouts with and without mobile login, and each has a night
		// variant.
		if (!AppConfig2.mobileLoginEnabled) {
			if (nightMode)
				setContentView(R.layout.comment_user_login_layout_night);
			else
				setContentView(R.layout.comment_user_login_layout);
		} else {
			if (nightMode)
				setContentView(R.layout.comment_user_login_layout_w_mp_night);
			else
				setContentView(R.layout.comment_user_login_layout_w_mp);
			loadingView = findViewById(R.id.loading);
		}
		// Snapshot of the signed-in account before any login, used later to detect an account
		// switch.
		originalAccount = UserSession.getInstance().getAccount();
		ActionTracker.trackAction(this, "PageCommentLogin");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onResult(int result) {
		if (loadingView != null)
			loadingView.setVisibility(View.GONE);
		// Result 0 counts as success only if a login controller was started here; any other
		// outcome finishes with RESULT_CANCELED, and -2 does so without the network toast.
		if (currentLogin != null && result == 0) {
			User newAccount = UserSession.getInstance().getAccount();
			// For example, a user signed in under one id who logs into Weibo as another gets
			// shared user data reset, and the caller is told the account changed.
			if (originalAccount.userId != newAccount.userId) {
				User.resetAll();
				Intent intent = new Intent();
				intent.putExtra("AccountChanged", true);
				setResult(Activity.RESULT_OK, intent);
			} else {
				setResult(Activity.RESULT_OK);
			}
			// This preference is cleared on every successful login through this path.
			SettingsPrefs.saveBoolean("xiaomi_use_oauth", false);
			finish();
			overridePendingTransition(0, R.anim.right_out);
		} else {
			if (result != -2)
				ToastUtil.showToastRes(R.string.network_exception, false);
			setResult(Activity.RESULT_CANCELED);
			finish();
			overridePendingTransition(0, R.anim.right_out);
		}
	}

	public void onWeiboLogin(View button) {
		WeiboAuthHelper helper = new WeiboAuthHelper(this);
		helper.setCallback(this);
		helper.startWeiboLogin(0);
		// Kept so that onActivityResult can forward the Weibo authorization result back to this
		// helper.
		currentLogin = helper;
		ActionTracker.trackLogin("weibo", TAG);
	}

	public void onXiaomiLogin(View button) {
	}

	public void onWellatroLogin(View button) {
		Intent i = new Intent(this, LoginActivity.class);
		i.putExtra("from", "comment");
		startActivityForResult(i, 101);
		ActionTracker.trackLogin("wellatro", TAG);
	}

	public void onMobileLogin(View button) {
		Intent i = new Intent(this, MobileLoginAcivity.class);
		startActivityForResult(i, 103);
		ActionTracker.trackLogin("mobileLogin", TAG);
	}

	public void onMobileRegister(View button) {
		Intent i = new Intent(this, MobileRegisterActivity.class);
		startActivityForResult(i, 104);
		ActionTracker.trackLogin("mobileReg", TAG);
	}

	public void onRegist(View button) {
		Intent i = new Intent(this, RegisterActivity.class);
		i.putExtra("from", "comment");
		startActivityForResult(i, 102);
		ActionTracker.trackLogin("wellatroReg", TAG);
	}

	public void onCancel(View button) {
		onBackPressed();
	}

	@Override
	public void onBackPressed() {
		setResult(Activity.RESULT_CANCELED);
		super.onBackPressed();
		overridePendingTransition(0, R.anim.right_out);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK and CANCELED results are tracked, with event names per request code: 101 login,
		// 102 register, 103 mobile login, 104 mobile register.
		if (requestCode == 101 || requestCode == 102 || requestCode == 103 || requestCode == 104) {
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
				ContentValues values = new ContentValues();
				if (resultCode == RESULT_OK)
					values.put("loginResult", "success");
				else
					values.put("loginResult", "failed");
				switch (requestCode) {
					case 101:
						ActionTracker.trackActionWithValues(this, "login_result", TAG, values);
						break;
					case 102:
						ActionTracker.trackActionWithValues(this, "register_result", TAG, values);
						break;
					case 103:
						ActionTracker.trackActionWithValues(this, "mobile_login_result", TAG, values);
						break;
					case 104:
						ActionTracker.trackActionWithValues(this, "mobile_register_result", TAG, values);
						break;
				}
			}

			// A cancelled child screen leaves this chooser open, so another route can be tried.
			if (resultCode == RESULT_OK) {
				User newAccount = UserSession.getInstance().getAccount();
				if (originalAccount != null && originalAccount.userId != newAccount.userId) {
					User.resetAll();
					Intent i = new Intent();
					i.putExtra("AccountChanged", true);
					setResult(Activity.RESULT_OK, i);
				} else {
					setResult(Activity.RESULT_OK);
				}
				finish();
				overridePendingTransition(0, R.anim.right_out);
			}
		} else if (requestCode == 32973) {
			if (currentLogin != null && currentLogin instanceof WeiboAuthHelper) {
				((WeiboAuthHelper) currentLogin).handleAuthResult(requestCode, resultCode, data);
			}
		}
	}
}
