/*
 * Registration screen for email and password. validateAndRegister checks the fields. It then
 * starts an UpdateInfoRequest when the current account is a guest whose username starts with
 * "HG_", and a RegisterRequest otherwise. Both use registerCallback, a RegisterResponseCallback
 * bound to this activity. On success the returned user becomes the session account, local data is
 * cleared, RESULT_OK is set and the screen finishes. registerTask keeps the latest request so
 * onDestroy can detach its listener.
 */
package com.wellatro.kepu.ui.settings;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import unnamed.ActionTracker;
import unnamed.ApiResult;
import unnamed.DataSyncHelper;
import unnamed.LoginTask;
import unnamed.Logger2;
import unnamed.RegisterEditorActionListener;
import unnamed.RegisterRequest;
import unnamed.RegisterResponseCallback;
import unnamed.StatsReporter;
import unnamed.TaskListener;
import unnamed.ToastUtil;
import unnamed.UpdateInfoRequest;
import unnamed.User;
import unnamed.UserSession;
import unnamed.ChannelList;

public class RegisterActivity extends Activity {
    private static final String TAG = RegisterActivity.class.getSimpleName();

    /**
     * Falls back to an empty User when the session has no account, so the field is non-null after
     * onCreate.
     */
    User userInfo = null;
    boolean passwordVisible = false;
    /**
     * Created during construction with this activity, before onCreate runs, and attached only to
     * the password field.
     */
    TextView.OnEditorActionListener editorActionListener = new RegisterEditorActionListener(this);
    private String fromPage = "Settings";
    private LoginTask registerTask = null;

    private String email = null;
    private String password = null;
    private String confirmPassword = null;
    private EditText emailInput = null;
    private EditText passwordInput = null;
    private TextView showPasswordToggle = null;
    private View footerView = null;
    private Button registerButton = null;
    private long pageStartTime = 0;

    // Entry points for the listener classes that act on this activity.
    public static Button accessRegisterButton(RegisterActivity activity) {
        return activity.registerButton;
    }

    public static void accessRegisterError(RegisterActivity activity, ApiResult apiResult) {
        activity.onRegisterError(apiResult);
    }

    public static void accessRegisterSuccess(RegisterActivity activity, LoginTask loginRequest) {
        activity.onRegisterSuccess(loginRequest);
    }

    public static void accessSetLoading(RegisterActivity activity, boolean loading) {
        activity.setLoading(loading);
    }

    /**
     * Starts a plain RegisterRequest with the email and password stored by the last
     * validateAndRegister call.
     */
    public static void accessRegisterNewUser(RegisterActivity activity) {
        activity.registerNewUser();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        userInfo = UserSession.getInstance().getAccount();
        if (userInfo == null)
            userInfo = new User();
        if (HipuApplication.getInstance().nightMode) {
            setContentView(R.layout.register_page_night);
        } else {
            setContentView(R.layout.register_page);
        }
        Intent intent = getIntent();
        // A missing "from" extra gives "Guide", so the initial "Settings" value never survives
        // onCreate.
        fromPage = intent.getStringExtra("from");
        if (fromPage == null) {
            fromPage = "Guide";
        }
        registerButton = (Button) findViewById(R.id.btn_register);
        showPasswordToggle = (TextView) findViewById(R.id.txt_show_password);
        if (userInfo.username != null && userInfo.username.endsWith(".com")) {
            email = userInfo.username;
        }
        emailInput = (EditText) findViewById(R.id.edt_email);
        passwordInput = (EditText) findViewById(R.id.edt_password);
        passwordInput.setOnEditorActionListener(editorActionListener);
        footerView = findViewById(R.id.layout_bottom);
        ActionTracker.trackAction(this, "PageRegister");
    }

    public void onRegister(View view) {
        validateAndRegister();
    }

    public void validateAndRegister() {
        boolean cancel = false;
        View focusView = null;
        emailInput.setError(null);
        passwordInput.setError(null);
        email = emailInput.getText().toString();
        password = passwordInput.getText().toString();

        // Password is checked before email, and focusView keeps the last assignment. With an empty
        // email and a 3-character password both errors show, and focus goes to the email field.
        if (TextUtils.isEmpty(password)) {
            passwordInput.setError(getString(R.string.common_field_essential));
            focusView = passwordInput;
            cancel = true;
        } else if (password.length() < 6) {
            passwordInput.setError(getString(R.string.register_password_too_short));
            focusView = passwordInput;
            cancel = true;
        }
        if (TextUtils.isEmpty(email)) {
            emailInput.setError(getString(R.string.common_field_essential));
            focusView = emailInput;
            cancel = true;
        } else if (!email.contains("@")) {
            emailInput.setError(getString(R.string.register_email_invalid));
            focusView = emailInput;
            cancel = true;
        }
        if (cancel) {
            focusView.requestFocus();
        } else {
            // The spinner is shown, the button disabled and the keyboard hidden before the request
            // starts, so a second tap cannot start another request.
            setLoading(true);
            registerButton.setEnabled(false);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            UserSession userSession = UserSession.getInstance();
            User oldUser = userSession.getAccount();
            // A guest account (userId above 0 and an "HG_" username) is updated in place instead
            // of a new account being created.
            if (oldUser != null && oldUser.userId > 0 && oldUser.username.startsWith("HG_")) {
                Logger2.debug(TAG, "old guest id=" + oldUser.userId);
                Logger2.debug(TAG, "old user name=" + oldUser.username);
                registerTask = new UpdateInfoRequest(registerCallback);
                // Credentials are set before tryStart, so the request is sent with them.
                registerTask.setHashedCredentials(email, password);
                registerTask.tryStart();
            } else {
                registerTask = new RegisterRequest(registerCallback);
                registerTask.setHashedCredentials(email, password);
                registerTask.tryStart();
            }
        }
    }

    private void registerNewUser() {
        registerTask = new RegisterRequest(registerCallback);
        registerTask.setHashedCredentials(email, password);
        registerTask.tryStart();
    }

    private void setLoading(boolean loading) {
        // The progress bar is looked up on each call rather than kept in a field.
        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progress);
        if (loading) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Initialised during construction, before onCreate, so validateAndRegister can always pass it
     * to a request.
     */
    private TaskListener registerCallback = new RegisterResponseCallback(this);

    private void onRegisterSuccess(LoginTask loginRequest) {
        // The toast is shown before the null check, so a success without a returned user only
        // shows the toast and leaves the screen open.
        ToastUtil.showToastRes(R.string.register_success, true);
        User user = loginRequest.getUser();
        if (user != null) {
            User oldUser = UserSession.getInstance().getAccount();
            // accountType is set to 1, and finishedRoleSelect is carried over from the previous
            // account. The user is then saved to prefs and becomes the session account.
            user.accountType = 1;
            user.finishedRoleSelect = oldUser.finishedRoleSelect;
            user.saveToPrefs();
            UserSession.getInstance().setAccount(user);
            // A ChannelList carrying only the new userId is added to the session's user data.
            ChannelList userUpdate = new ChannelList();
            userUpdate.userId = user.userId;
            UserSession.getInstance().addUserData(userUpdate);
            Logger2.debug(TAG, "login/register: username=" + user.username);
            Logger2.debug(TAG, "login/register: credits=" + user.credits);
            Logger2.debug(TAG, "login/register: userid =" + user.userId);

            // loading is set and local data is cleared before RESULT_OK is set and the screen
            // finishes.
            UserSession.getInstance().loading = true;
            DataSyncHelper.clearLocalData();
            setResult(RESULT_OK);
            UserSession.getInstance().pushEnabled = true;
            finish();
            overridePendingTransition(R.anim.fade_out, R.anim.slide_out_right);
        }
    }

    private void onRegisterError(ApiResult apiResult) {
        // Result code 32 is reported on the email field with the register_email_used_by string;
        // every other code gives a generic toast.
        if (apiResult.getCode() == 32) {
            emailInput.setError(getString(R.string.register_email_used_by));
            emailInput.requestFocus();
        } else {
            ToastUtil.showToastRes(R.string.register_error, false);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        // The start time is stored on each resume. onPause reports the elapsed whole seconds, e.g.
        // 4500 ms gives 4.
        pageStartTime = System.currentTimeMillis();
        super.onResume();
        StatsReporter.resumeSession(this, StatsReporter.typeFirst);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ActionTracker.trackPageTime("uiRegister", (System.currentTimeMillis() - pageStartTime) / 1000);
        StatsReporter.pauseSession(this, StatsReporter.typeFirst);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (registerTask != null) {
            // Detached only at destroy, so a result that arrives while the screen is stopped
            // still reaches this activity's callback.
            registerTask.setListener(null);
        }
    }

    public void onBack(View view) {
        // RESULT_CANCELED lets the caller tell a back press apart from a successful registration.
        setResult(Activity.RESULT_CANCELED);
        finish();
        overridePendingTransition(R.anim.fade_out, R.anim.slide_out_right);
    }

    public void onShowPwd(View view) {
        // A null transformation shows the password as plain text. The icon shows the action the
        // next tap will take: hide while visible, show while masked.
        passwordVisible = !passwordVisible;
        if (passwordVisible) {
            passwordInput.setTransformationMethod(null);
            showPasswordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_hide, 0, 0, 0);
        } else {
            passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
            showPasswordToggle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_show, 0, 0, 0);
        }
    }
}
