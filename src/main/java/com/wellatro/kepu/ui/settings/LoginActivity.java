/*
 * Login screen that checks both fields, builds a User from the username and an encrypted password
 * and hands it to a TokenLoginController, whose outcome comes back through onResult. The "from"
 * intent extra decides what a successful login does: when it is "comment" the result is simply
 * returned to the caller, and any other source also cancels pending tasks and resets the session
 * caches. The same screen sends forgotten-password requests and launches registration, passing the
 * registration result on to its own caller. The loggingIn flag prevents a second controller from
 * being started until a result arrives, and the controller callback is detached in onDestroy.
 */
package com.wellatro.kepu.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import unnamed.User;
import unnamed.ActionTracker;
import unnamed.LoginEditorActionListener;
import unnamed.LoginRequest;
import unnamed.LoginResultCallback;
import unnamed.LoginResultListener;
import unnamed.LoginTask;
import unnamed.ResetPasswordRequest;
import unnamed.SettingsPrefs;
import unnamed.StatsReporter;
import unnamed.TaskDispatcher;
import unnamed.TaskListener;
import unnamed.TokenLoginController;
import unnamed.ToastUtil;
import unnamed.UserSession;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements LoginResultCallback {
    private static final String TAG = LoginActivity.class.getSimpleName();
    User loginRequest = null;

    TokenLoginController loginTask = null;
    /**
     * Set when a controller is started and cleared only in onResult.
     */
    boolean loggingIn = false;

    /**
     * Set on each resume so that onPause can report how many seconds the page was visible.
     */
    private long resumeTime = 0;

    TextView.OnEditorActionListener editorActionListener = new LoginEditorActionListener(this);

    private String fromSource = "profile";

    private LoginRequest resetTask = null;

    private String username = null;
    private String password = null;

    private EditText usernameEdit = null;
    private EditText passwordEdit = null;
    private Button loginButton = null;

    private TextView commentHint = null;
    private View commentView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        if (HipuApplication.getInstance().nightMode)
            setContentView(R.layout.settings_login_night);
        else
            setContentView(R.layout.settings_login);
        // A missing extra falls back to "Profile"; any value other than "comment" takes the full
        // session-reset path on success.
        fromSource = getIntent().getStringExtra("from");
        if (fromSource == null) {
            fromSource = "Profile";
        }
        usernameEdit = (EditText) findViewById(R.id.settings_login_username_edit);
        passwordEdit = (EditText) findViewById(R.id.settings_login_password_edit);
        passwordEdit.setOnEditorActionListener(editorActionListener);
        loginButton = (Button) findViewById(R.id.btnLogin);

        commentView = findViewById(R.id.login_comment_divider);
        commentHint = (TextView) findViewById(R.id.login_here_to_comment_text);

        if (fromSource.equals("comment")) {
            commentHint.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);
        }

        ActionTracker.trackAction(LoginActivity.this, "PageLogin");
    }

    public void onLogin(View v) {
        attemptLogin();
    }

    /**
     * 登录
     */
    public void attemptLogin() {
        // Reset errors.
        usernameEdit.setError(null);
        passwordEdit.setError(null);

        // Store values at the time of the login attempt.
        username = usernameEdit.getText().toString();
        password = passwordEdit.getText().toString();

        boolean cancel = false;
        View focusView = null;

        // Check for a non-empty password.
        if (TextUtils.isEmpty(password)) {
            passwordEdit.setError(getString(R.string.please_input));
            focusView = passwordEdit;
            cancel = true;
        }
        // Check for a non-empty username.
        if (TextUtils.isEmpty(username)) {
            usernameEdit.setError(getString(R.string.please_input));
            focusView = usernameEdit;
            cancel = true;
        }
        if (cancel) {
            // There was an error; don't attempt login and focus the first
            // form field with an error.
            focusView.requestFocus();
        } else {
            // Show a progress spinner, and kick off a background task to
            // perform the user login attempt.
            showLoading(true);
            // The spinner is shown again on a repeated tap, but no new controller is created while
            // a login is still pending.
            if (!loggingIn) {
                loggingIn = true;

                loginTask = new TokenLoginController(this);
                loginTask.setCallback(this);
                User acct = new User();
                acct.username = username;
                // The username is lowercased before encryption, so "Bob" and "bob" with the same
                // password give encryptPassword identical inputs.
                acct.credits = LoginTask.encryptPassword(username
                        .toLowerCase(), password);
                // This call hands the account to the controller; the outcome arrives later through
                // onResult, because the activity is registered as its callback.
                loginTask.onLoginSuccess(acct);

                getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        }
    }

    public void showLoading(boolean show) {
        ProgressBar progressbar = (ProgressBar) findViewById(R.id.settings_login_progressbar);
        if (show)
            progressbar.setVisibility(View.VISIBLE);
        else
            progressbar.setVisibility(View.GONE);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
        StatsReporter.resumeSession(this, StatsReporter.typeFirst);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (resetTask != null) {
            resetTask.setListener(null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (loginTask != null)
            loginTask.setCallback(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Elapsed milliseconds are divided by 1000 with integer division, so 2500 ms is reported
        // as 2 seconds.
        ActionTracker.trackPageTime("uiLogin", (System.currentTimeMillis() - resumeTime) / 1000);
        StatsReporter.pauseSession(this, StatsReporter.typeFirst);
    }

    /**
     * 忘记密码点击事件
     */
    public void onForgetPassword(View v) {
        // The email-format check runs only above API level 7; on older devices the reset request
        // is sent without it.
        if (Build.VERSION.SDK_INT > 7) {
            //判断邮箱格式是否正确
            if (!usernameEdit.getText().toString().matches(Patterns.EMAIL_ADDRESS.toString())) {
                usernameEdit.setError(getString(R.string.please_input));
                return;
            }
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        // The entered username is sent as the account to reset, and the reply is handled by
        // resetListener.
        ResetPasswordRequest resetRequest = new ResetPasswordRequest(resetListener);
        resetRequest.setUserName(usernameEdit.getText().toString());
        resetRequest.tryStart();
    }

    /**
     * 点击注册
     */
    public void onRegist(View v) {
        Intent intent = new Intent(this, RegisterActivity.class);
        // Request code 111 is matched in onActivityResult, which forwards the registration result
        // and closes this screen.
        this.startActivityForResult(intent, 111);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 111) {
            // Whatever result registration returned, including a cancel, becomes this activity's
            // result before it finishes.
            setResult(resultCode);
            finish();
            overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
        }
    }

    public void onBack(View v) {
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
    }

    @Override
    public void onResult(int result) {
        showLoading(false);
        loggingIn = false;
        // A result of 0 is success; both success paths finish the activity with RESULT_OK.
        if (result == 0) {
            if (fromSource.equals("comment")) {
                setResult(Activity.RESULT_OK);
                finish();
                overridePendingTransition(R.anim.push_right_in, R.anim.push_right_out);
            } else {
                // Outside the comment flow it cancels all pending dispatcher tasks, clears the
                // session caches, marks the account as changed and the session as loading, and
                // saves login_finished before closing.
                TaskDispatcher.getInstance().cancelAll();
                UserSession userSession = UserSession.getInstance();
                userSession.clearCaches();
                HipuApplication.getInstance().accountChanged = true;
                userSession.loading = true;

                SettingsPrefs.saveBoolean("login_finished", true);
                setResult(Activity.RESULT_OK);
                finish();
            }

        } else {
            // Error codes 30 and 31 show the login-failure message, and any other failure shows
            // the network-failure message.
            if (loginTask.getErrorCode() == 30 || loginTask.getErrorCode() == 31) {
                ToastUtil.showToastRes(R.string.login_fail_text, false);
            } else {
                ToastUtil.showToastRes(R.string.err_internet_failed, false);
            }
        }
    }

    /**
     * 重置密码网络请求接口
     */
    private TaskListener resetListener = new LoginResultListener(this);
}
