/*
 * Runs every step of the start flow through one Handler. continueStart posts an init runnable,
 * init posts or delays showRunnable, and showNext posts a check runnable. The static helpers give
 * other classes access to the private steps. onDestroy drops all pending posts, so a closed screen
 * never moves on. The flow ends at the home screen, at the slides activity, or at the login
 * fragment shown in place. After a login the flow continues in enterMainPage, and role selection
 * returns through onActivityResult.
 */
package com.wellatro.kepu.ui.guide;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseFragmentActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;

import unnamed.ActionTracker;
import unnamed.GuideLoginFragment;
import unnamed.HtmlLinkDialog;
import unnamed.HtmlLinkDialogBuilder;
import unnamed.SettingsPrefs;
import unnamed.SplashConfig;
import unnamed.SplashFragment;
import unnamed.SplashScreenManager;
import unnamed.User;
import unnamed.UserGuideCheckRunnable;
import unnamed.UserGuideInitRunnable;
import unnamed.UserGuideShowRunnable;
import unnamed.UserGuideWarningCallback;
import unnamed.UserSession;
import unnamed.WelcomeFragment;

/**
 * The start screen. It shows the welcome page, asks once for consent to use the network, shows
 * the splash ad that SplashScreenManager picks, and then either opens the home screen for a
 * logged-in user or shows the login choices. A fresh account goes through role selection first.
 * Opened with the "relogin" extra, it goes straight to the login choices.
 */
public class UserGuideActivity extends HipuBaseFragmentActivity {

	/**
	 * This request code lets onActivityResult tell the role or tag page apart from the login
	 * fragment's own requests.
	 */
	private static final int REQUEST_SELECT_ROLE = 120;
	/**
	 * Splash time in ms, used when the config gives no positive duration.
	 */
	private static final long SPLASH_TIME = 3000L;

	/**
	 * Set once the login state has been checked and the guide has moved past the welcome or
	 * splash page.
	 */
	public boolean initialized = false;
	/**
	 * A start asked for after the check ran; onResume checks again.
	 */
	public boolean pendingStart = false;
	public boolean networkWarningShown = false;

	/**
	 * Read once in onCreate. When set, init skips the splash and checkLogin always shows the login
	 * choices.
	 */
	private boolean relogin = false;
	private Handler handler = new Handler();
	/**
	 * A single instance, so skipGuide can remove the delayed post that init made with it.
	 */
	private Runnable showRunnable = new UserGuideShowRunnable(this);
	/**
	 * Kept so that results of activities started for the login can be passed on to it.
	 */
	private GuideLoginFragment loginFragment = null;

	public static void runInit(UserGuideActivity activity) {
		activity.init();
	}

	public static void showNextPage(UserGuideActivity activity) {
		activity.showNext();
	}

	public static void checkLoginState(UserGuideActivity activity) {
		activity.checkLogin();
	}

	public static void continueAfterNetworkWarning(UserGuideActivity activity) {
		activity.continueStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiUserGuide";
		// This screen is where an expired session is sent, so it stays open in that state.
		finishOnExpire = false;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide_layout);
		relogin = getIntent().getBooleanExtra("relogin", false);
		// The welcome page shows while the consent dialog or the first post is pending.
		showFragment(new WelcomeFragment());

		// A true flag means consent was already given, so the flow starts without the dialog.
		if (application.networkConnectionWarning) {
			continueStart();
		} else {
			// The consent dialog comes once; UserGuideWarningCallback stores the answer.
			networkWarningShown = true;
			UserGuideWarningCallback callback = new UserGuideWarningCallback(this);
			HtmlLinkDialog dialog = new HtmlLinkDialogBuilder()
					.setTitle(getString(R.string.network_warning_quit))
					.setMessage(getString(R.string.network_warning_agree))
					.setListener(callback)
					.build(this);
			// Dismissing the dialog without a button also reaches the callback.
			dialog.setOnCancelListener(callback);
			dialog.show();
		}
		ActionTracker.trackAction(this, "PageUserGuide");
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (pendingStart) {
			// Cleared before checking, so one request leads to exactly one check.
			pendingStart = false;
			checkLogin();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes the delayed splash post and any queued step, so nothing starts an activity after
		// the screen is gone.
		handler.removeCallbacksAndMessages(null);
	}

	private void continueStart() {
		handler.post(new UserGuideInitRunnable(this));
	}

	/**
	 * Asks the server for the splash configs of later starts and shows the one stored for this
	 * start, if any. The next page follows when its time is up or the user skips it.
	 */
	private void init() {
		SplashScreenManager.checkAndUpdateSplashScreens(application.screenWidth, application.screenHeight);
		// A relogin uses DEFAULT, the no-splash value, so it goes straight on.
		SplashConfig splash = relogin ? SplashConfig.DEFAULT : SplashScreenManager.getSplashToShow(this);
		// Compared by identity: only the DEFAULT instance itself means no splash.
		if (splash != SplashConfig.DEFAULT) {
			SplashScreenManager.recordSplashShown();
			showFragment(SplashFragment.newInstance(splash));
			// Duration is in seconds: 5 gives 5000 ms, and 0 or less falls back to 3000 ms.
			long time = splash.duration > 0 ? splash.duration * 1000L : SPLASH_TIME;
			handler.postDelayed(showRunnable, time);
		} else {
			handler.post(showRunnable);
		}
	}

	private void showNext() {
		handler.post(new UserGuideCheckRunnable(this));
	}

	/**
	 * Called by the splash's skip button.
	 */
	public void skipGuide() {
		// Removes the pending timed post before moving on, so the splash timer cannot fire after
		// the skip.
		handler.removeCallbacks(showRunnable);
		showNext();
	}

	/**
	 * A user who finished logging in goes home. Anyone else sees the intro slides once, then the
	 * login choices.
	 */
	private void checkLogin() {
		// Set first, whichever branch follows.
		initialized = true;
		User account = UserSession.getInstance().getAccount();
		// All three conditions must hold: no relogin, a user id above 0, and login_finished, which
		// showRoleSelectPage sets to false while roles are still being chosen.
		if (!relogin && account.userId > 0 && SettingsPrefs.getBoolean("login_finished")) {
			startMainPage();
		} else if (!relogin && !SettingsPrefs.getBoolean("guide_slide_showed")) {
			startActivity(new Intent(this, UserGuideSlideActivity.class));
			// The slides activity takes over, so this screen closes.
			finish();
		} else {
			loginFragment = new GuideLoginFragment();
			showFragment(loginFragment);
		}
	}

	/**
	 * After a login: an account that has not chosen its roles yet chooses them first.
	 */
	public void enterMainPage() {
		if (!UserSession.getInstance().getAccount().finishedRoleSelect) {
			showRoleSelectPage();
		} else {
			startMainPage();
		}
	}

	public void showRoleSelectPage() {
		// The channel page sets it again when it opens home itself.
		SettingsPrefs.saveBoolean("login_finished", false);
		// A Weibo account (third-party type 0, which GuideLoginCheckTask sends here) picks from the
		// channels its Weibo tags bring; GuideWeiboTagsActivity passes the same result on.
		Class<?> page = UserSession.getInstance().getAccount().thirdPartyType == 0
				? GuideWeiboTagsActivity.class : UserGuideRolesActivity.class;
		startActivityForResult(new Intent(this, page), REQUEST_SELECT_ROLE);
	}

	/**
	 * Push bindings and topics follow the account that has just logged in.
	 */
	public void refreshUserState() {
		application.bindXiaomiPushToken();
		application.scheduleRepeatingSync();
	}

	private void startMainPage() {
		// Saved before leaving, so on the next start checkLogin goes straight home.
		SettingsPrefs.saveBoolean("login_finished", true);
		startActivity(new Intent(this, NavibarHomeActivity.class));
		finish();
	}

	private void showFragment(Fragment fragment) {
		// commitAllowingStateLoss lets posted steps swap pages even after the activity state has
		// been saved; such a change is not restored.
		getSupportFragmentManager().beginTransaction().replace(R.id.guide_content, fragment)
				.commitAllowingStateLoss();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_SELECT_ROLE) {
			// A first channel pick opens home itself and marks the login finished; every other
			// outcome, a skipped selection too, goes home from here.
			if (resultCode == Activity.RESULT_OK && SettingsPrefs.getBoolean("login_finished")) {
				finish();
			} else {
				startMainPage();
			}
		} else if (loginFragment != null) {
			// The login fragment starts its screens through this activity.
			loginFragment.onActivityResult(requestCode, resultCode, data);
		}
	}
}
