/*
 * Shows the login choices of the user guide and drives each one to the next page. Email login,
 * mobile login and mobile registration open other activities with request codes 111, 112 and 113,
 * which onActivityResult tracks and, on success, turns into entering the main page. Guest and
 * WeiboAuthHelper logins run controllers held in loginTask and report through onResult, which
 * picks its branch by the controller's type. onDestroy clears that callback and loginTask.
 */
package unnamed;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.push.GetuiPushReceiver;
import com.wellatro.kepu.ui.guide.UserGuideActivity;
import com.wellatro.kepu.ui.settings.LoginActivity;
import com.wellatro.kepu.ui.settings.MobileLoginAcivity;
import com.wellatro.kepu.ui.settings.MobileRegisterActivity;

public class GuideLoginFragment extends TrackedFragment implements LoginResultCallback, View.OnClickListener {
    /**
     * LOG_TAG takes the guide activity's simple name, not this fragment's, and is passed as the
     * source in tracking and report calls.
     */
    private static final String LOG_TAG = UserGuideActivity.class.getSimpleName();

    View rootView = null;
    ProgressBar progressBar = null;
    /**
     * Holds the controller of the login in progress. Its runtime type selects the branch in
     * onResult and onActivityResult, and GuideLoginCheckTask reads it too.
     */
    BaseLoginController loginTask = null;
    UserGuideActivity activity = null;
    /**
     * Bound to the looper of the thread that creates the fragment. scheduleLoginCheck posts to it.
     */
    Handler handler = new Handler();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        pageName = "uiGuideLogin";

        rootView = inflater.inflate(R.layout.fragment_guide_login, container, false);
        // The cast means this fragment must be hosted by UserGuideActivity; any other host throws
        // ClassCastException here.
        activity = (UserGuideActivity) getActivity();
        ActionTracker.trackAction(activity, "enterUserGuidePage");

        progressBar = (ProgressBar) rootView.findViewById(R.id.progressbar);
        rootView.findViewById(R.id.weiboLayout).setOnClickListener(this);
        rootView.findViewById(R.id.xiaomiLayout).setOnClickListener(this);
        rootView.findViewById(R.id.wellatroLayout).setOnClickListener(this);
        rootView.findViewById(R.id.directLayout).setOnClickListener(this);
        rootView.findViewById(R.id.iconSina).setOnClickListener(this);
        rootView.findViewById(R.id.iconXiaomi).setOnClickListener(this);
        rootView.findViewById(R.id.mobile_login_layout).setOnClickListener(this);
        rootView.findViewById(R.id.mobile_reg_layout).setOnClickListener(this);

        ActionTracker.trackAction(getActivity(), "PageLoginSelectFragment");

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View view) {
        // Only the options handled inside this fragment show the progress bar up front. The email
        // and mobile options hand off to another activity instead.
        if (view.getId() == R.id.wellatroLayout) {
            onWellatroLogin();
        } else if (view.getId() == R.id.directLayout) {
            progressBar.setVisibility(View.VISIBLE);
            startGuestLogin();
        } else if (view.getId() == R.id.weiboLayout) {
            progressBar.setVisibility(View.VISIBLE);
            onWeiboLogin();
        } else if (view.getId() == R.id.xiaomiLayout) {
            progressBar.setVisibility(View.VISIBLE);
            onXiaomiLogin();
        } else if (view.getId() == R.id.mobile_login_layout) {
            onMobileLogin();
        } else if (view.getId() == R.id.mobile_reg_layout) {
            onMobileRegister();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // With loginTask gone, a GuideLoginCheckTask that is still pending returns without
        // routing.
        if (loginTask != null) {
            loginTask.setCallback(null);
            loginTask = null;
        }
    }

    public void onWellatroLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);
        // Started from the host activity with request code 111, which onActivityResult matches as
        // email login.
        activity.startActivityForResult(intent, 111);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        AppReporter.reportAction(activity, "email_login", LOG_TAG);
    }

    public void onMobileLogin() {
        Intent intent = new Intent(activity, MobileLoginAcivity.class);
        activity.startActivityForResult(intent, 112);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        ActionTracker.trackLogin("mobileLogin", LOG_TAG);
    }

    public void onMobileRegister() {
        Intent intent = new Intent(getActivity(), MobileRegisterActivity.class);
        activity.startActivityForResult(intent, 113);
        activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
        ActionTracker.trackLogin("mobileReg", LOG_TAG);
    }

    public void startGuestLogin() {
        // An account whose accountType is not 0 is reset and removed from the session before the
        // guest path continues.
        User account = UserSession.getInstance().getAccount();
        if (account.accountType != 0) {
            account.reset();
            UserSession.getInstance().setAccount(null);
        }

        ActionTracker.trackLogin("guest", LOG_TAG);
        // account is still the object fetched above. A userId above 0 enters the main page at
        // once, without starting a controller.
        if (account.userId > 0) {
            activity.enterMainPage();
        } else {
            progressBar.setVisibility(View.VISIBLE);

            GuestLoginController task = new GuestLoginController(activity);
            task.setCallback(this);
            task.startGuestLogin(false);
            // loginTask is assigned only after startGuestLogin returns, and onResult's per-type
            // branches need it set.
            loginTask = task;
        }
    }

    private void onWeiboLogin() {
        progressBar.setVisibility(View.VISIBLE);

        WeiboAuthHelper task = new WeiboAuthHelper(activity);
        task.setCallback(this);
        task.startWeiboLogin(0);
        loginTask = task;
        ActionTracker.trackLogin("weibo", LOG_TAG);
    }

    private void onXiaomiLogin() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Once the view exists, any non-OK result hides the bar, drops loginTask and stops here,
        // so the rest of the method only sees RESULT_OK in that case.
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
            if (resultCode != Activity.RESULT_OK) {
                loginTask = null;
                return;
            }
        }

        // email login, mobile login, register
        if (requestCode == 111 || requestCode == 112 || requestCode == 113) {
            // Logs a loginResult of success or failed under a per-request event name. For example,
            // request 112 with RESULT_OK logs mobile_login_result with loginResult=success.
            if (resultCode == Activity.RESULT_OK || resultCode == Activity.RESULT_CANCELED) {
                ContentValues values = new ContentValues();
                if (resultCode == Activity.RESULT_OK) {
                    values.put("loginResult", "success");
                } else {
                    values.put("loginResult", "failed");
                }
                switch (requestCode) {
                case 111:
                    ActionTracker.trackActionWithValues(activity, "login_result", LOG_TAG, values);
                    break;
                case 112:
                    ActionTracker.trackActionWithValues(activity, "mobile_login_result", LOG_TAG, values);
                    break;
                case 113:
                    ActionTracker.trackActionWithValues(activity, "mobile_register_result", LOG_TAG, values);
                    break;
                default:
                    break;
                }
            }

            // On success the user state is refreshed before entering the main page, and push is
            // reset afterwards.
            if (resultCode == Activity.RESULT_OK) {
                activity.refreshUserState();
                activity.enterMainPage();
                GetuiPushReceiver.resetPush();
                return;
            }
        }
        // Weibo SSO authorization result
        if (requestCode == 32973) {
            if (resultCode == Activity.RESULT_OK) {
                // The result is forwarded only when the current controller is a WeiboAuthHelper;
                // otherwise it is ignored.
                if (loginTask != null && loginTask instanceof WeiboAuthHelper) {
                    WeiboAuthHelper auth = (WeiboAuthHelper) loginTask;
                    auth.handleAuthResult(requestCode, resultCode, data);
                }
            } else {
                ToastUtil.showToastRes(R.string.auth_canceled, false);
                progressBar.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onResult(int result) {
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        // Result 0 initializes services and resets push. refreshUserState runs here only when
        // AppConfig2.debugEnabled is set. The sync task below runs for every result.
        if (result == 0) {
            HipuApplication.getInstance().initServices();
            if (AppConfig2.debugEnabled) {
                activity.refreshUserState();
            }
            GetuiPushReceiver.resetPush();
        }

        HipuApplication.getInstance().runSyncTask();

        if (loginTask != null && loginTask instanceof WeiboAuthHelper) {
            // On success, the user is routed 250 ms later, the app is shared and a data sync
            // starts. On failure the bar is hidden, and every value except -2 shows auth_failed.
            if (result == 0) {
                scheduleLoginCheck();
                shareAfterLogin();
                DataSyncHelper.startSync();
            } else {
                progressBar.setVisibility(View.GONE);
                if (result != -2) {
                    ToastUtil.showToastRes(R.string.auth_failed, false);
                }
            }

        } else if (loginTask != null && loginTask instanceof GuestLoginController) {
            // For guest login, result 0 enters the main page. Any other result shows
            // direct_enter_failed, and result -4 also starts a data sync.
            progressBar.setVisibility(View.GONE);
            if (result == 0) {
                activity.enterMainPage();
            } else {
                if (result == -4) {
                    DataSyncHelper.startSync();
                }
                ToastUtil.showToastRes(R.string.direct_enter_failed, false);
            }
        }
    }

    private void scheduleLoginCheck() {
        // Routing waits 250 ms on the fragment's handler. GuideLoginCheckTask then reads loginTask
        // and the session account.
        handler.postDelayed(new GuideLoginCheckTask(this), 250);
    }

    private void shareAfterLogin() {
        String shareURL = "http://www.newsapp.example/download";
        // The share text is the localized share_app_content string with the download link
        // appended. A tracking event is recorded only when shareToWeibo returns true.
        String shareContent = HipuApplication.getInstance().getString(R.string.share_app_content) + shareURL;
        String imageUrl = "http://www.newsapp.example/img/app_share.jpg";
        if (WeiboPoster.shareToWeibo(shareContent, imageUrl, null)) {
            ActionTracker.trackSimpleAction("sendSinaWeiboAfterLogin");
        }
    }
}
