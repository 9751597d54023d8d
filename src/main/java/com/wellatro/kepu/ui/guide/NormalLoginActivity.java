/*
 * General login screen where each button starts one sign-in route. The Weibo helper reports
 * through NormalLoginListener, while the login, register and mobile screens report through
 * onActivityResult with request codes 101 to 104. On a successful child result, the session
 * account is compared with the one captured at creation. If the id differs, user data is reset and
 * "AccountChanged" is flagged; notice sync then starts, except after mobile registration, and the
 * screen finishes. A back press detaches the pending Weibo login's callback before leaving.
 */
package com.wellatro.kepu.ui.guide;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.settings.LoginActivity;
import com.wellatro.kepu.ui.settings.MobileLoginAcivity;
import com.wellatro.kepu.ui.settings.MobileRegisterActivity;
import com.wellatro.kepu.ui.settings.RegisterActivity;

import unnamed.ActionTracker;
import unnamed.BackClickListener;
import unnamed.BaseLoginController;
import unnamed.LoginResultCallback;
import unnamed.NoticeSyncManager;
import unnamed.NormalLoginListener;
import unnamed.User;
import unnamed.UserSession;
import unnamed.WeiboAuthHelper;
import unnamed.WeiboPoster;

public class NormalLoginActivity extends HipuBaseActivity {
	private final static String TAG = NormalLoginActivity.class.getSimpleName();
	public BaseLoginController currentLogin = null;
	/**
	 * This one listener instance is given to every Weibo helper that this screen starts.
	 */
	private LoginResultCallback loginCallback = new NormalLoginListener(this);
	public User originalAccount = null;
	public ProgressBar progressBar = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiNormalLogin";
		super.onCreate(savedInstanceState);
		if (nightMode)
			setContentView(R.layout.normal_login_layout);
		else
			setContentView(R.layout.normal_login_layout);
		// 设置沉浸式
		if (HipuApplication.applyTranslucentStatusBar(this, true)) {
			// When the translucent status bar is applied, the content padding is removed and the
			// top bar gets new wrap-content params with a top margin equal to the status bar
			// height, replacing any params from the layout.
			getWindow().getDecorView().findViewById(android.R.id.content).setPadding(0, 0, 0, 0);
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			int statusBarHeight = HipuApplication.getInstance().getStatusBarHeight();
			rl.setMargins(0, statusBarHeight, 0, 0);
			View topbar = findViewById(R.id.top_bar);
			topbar.setLayoutParams(rl);
		}
		// The account before any login, used in onActivityResult to detect an account switch.
		originalAccount = UserSession.getInstance().getAccount();
		progressBar = (ProgressBar) findViewById(R.id.progressbar);
		findViewById(R.id.top_bar).setOnClickListener(new BackClickListener(this));
		ActionTracker.trackAction(this, "PageNormalLogin");
	}

	public void onWeiboLogin(View view) {
		// Shown while Weibo authorization runs; a cancelled child result hides it again.
		progressBar.setVisibility(View.VISIBLE);
		WeiboAuthHelper helper = new WeiboAuthHelper(this);
		helper.setCallback(loginCallback);
		helper.startWeiboLogin(0);
		currentLogin = helper;
		ActionTracker.trackLogin("weibo", TAG);
	}

	public void onMobileLogin(View button) {
		Intent i = new Intent(this, MobileLoginAcivity.class);
		startActivityForResult(i, 103);
		ActionTracker.trackLogin("mobileReg", TAG);
	}

	public void onXiaomiLogin(View button) {
	}

	public void onWellatroLogin(View button) {
		Intent i = new Intent(this, LoginActivity.class);
		startActivityForResult(i, 101);
		ActionTracker.trackLogin("wellatro", TAG);
	}

	public void onRegist(View view) {
		Intent i = new Intent(this, RegisterActivity.class);
		startActivityForResult(i, 102);
		ActionTracker.trackLogin("wellatroReg", TAG);
	}

	public void onMobileRegist(View button) {
		Intent i = new Intent(this, MobileRegisterActivity.class);
		startActivityForResult(i, 104);
		ActionTracker.trackLogin("mobileReg", TAG);
	}

	@Override
	public void onBackPressed() {
		if (currentLogin != null) {
			// Detaches this screen's listener from the pending login and drops the helper before
			// leaving.
			currentLogin.setCallback((LoginResultCallback) null);
			currentLogin = null;
		}
		super.onBackPressed();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// When the progress bar exists, a cancelled result from any request only hides it, so the
		// tracking and result handling below run only for other result codes.
		if (resultCode == RESULT_CANCELED && progressBar != null) {
			progressBar.setVisibility(View.GONE);
		} else if (requestCode == 101 || requestCode == 102 || requestCode == 103 || requestCode == 104) {
			if (resultCode == RESULT_OK || resultCode == RESULT_CANCELED) {
				ContentValues values = new ContentValues();
				if (resultCode == RESULT_OK)
					values.put("loginResult", "success");
				else
					values.put("loginResult", "failed");
				// Tracking event names per request code: 101 login, 102 register, 103 mobile
				// login, 104 mobile register.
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

			if (resultCode == RESULT_OK) {
				User account = UserSession.getInstance().getAccount();
				// For example, a user signed in under one id who logs into another has shared user
				// data reset, and the caller sees AccountChanged set to true.
				if (originalAccount.userId != account.userId) {
					User.resetAll();
					Intent i = new Intent();
					i.putExtra("AccountChanged", true);
					setResult(Activity.RESULT_OK, i);
				} else {
					setResult(Activity.RESULT_OK);
				}
				// Mobile registration (104) finishes without starting notice sync.
				if (requestCode != 104) {
					NoticeSyncManager.getInstance().startSync();
				}
				finish();
			} else {
				// Other results keep this screen open, with RESULT_CANCELED as the result to
				// return when it closes.
				setResult(Activity.RESULT_CANCELED);
			}
		} else if (requestCode == 32973) {
			if (currentLogin != null && currentLogin instanceof WeiboAuthHelper) {
				((WeiboAuthHelper) currentLogin).handleAuthResult(requestCode, resultCode, data);
			}
		}
	}

	/** 发微博 */
	public void shareLoginToWeibo() {
		// The share text is a string resource followed by a download link.
		String content = HipuApplication.getInstance().getString(R.string.register_share_weibo) + "http://www.newsapp.example/download";
		// Tracked only when shareToWeibo returns true.
		if (WeiboPoster.shareToWeibo(content, "http://www.newsapp.example/img/app_share.jpg", null)) {
			ActionTracker.trackSimpleAction("sendSinaWeiboAfterLogin");
		}
	}
}
