/*
 * Drives sign-in requests and turns their outcomes into one integer result for a
 * LoginResultCallback. loginWithPhone and loginWithXiaomi each build a request bound to the shared
 * listener, store it in currentRequest and start it. That listener, a LoginRequestListener, later
 * calls back into handleLoginResult, handleAccountResult, reportError or notifyFailure, and into
 * the abstract hooks that subclasses implement. On success the new account takes the session's
 * previous tokens when the user id matches, is saved to preferences and is installed in
 * UserSession before the callback hears of it. Set the callback before starting a login, because
 * results that meet a null callback are dropped.
 */
package unnamed;

import android.app.Activity;

public abstract class BaseLoginController {
    /**
     * Retry budgets, one per request kind, are decremented by LoginRequestListener. With 6, a
     * failed request is restarted up to six times.
     */
    protected int phoneRetries = 6;
    protected int loginRetries = 6;
    protected int xiaomiRetries = 6;
    protected Activity activity = null;
    protected User account = null;
    /**
     * Holds the last code passed to failWithError or reportError. notifyResult alone leaves it
     * unchanged.
     */
    protected int errorCode = 0;
    protected boolean loggedIn = false;
    protected boolean rememberLogin = false;
    BaseApiTask currentRequest = null;
    LoginResultCallback callback = null;
    /**
     * Built during field initialization with this, so every request started here reports back to
     * this controller.
     */
    protected TaskListener listener = new LoginRequestListener(this);
    static final String TAG = BaseLoginController.class.getSimpleName();
    

    public abstract void onLoginSuccess(final User account);

    protected abstract void onLoginError(int errorCode);

    protected abstract void onXiaomiLoginSuccess(LoginOtherAccountRequest req);

    public BaseLoginController(Activity activity) {
        this.activity = activity;
    }

    public boolean isLoggedIn() {
        return loggedIn;
    }

    public void setCallback(LoginResultCallback cb) {
        callback = cb;
    }

    public int getErrorCode() {
        return errorCode;
    }

    protected void loginWithXiaomi(User account) {
        LoginOtherAccountRequest task = new LoginOtherAccountRequest(listener);
        // default expiry: 90 days in seconds
        long expire = 7776000L;
        try {
            // Long.valueOf throws on a null or non-numeric value, and the catch then keeps the
            // default expiry.
            expire = Long.valueOf(account.thirdPartyExpire);
        } catch (Exception e) {

        }
        // resolveToken returns null unless a subclass overrides it to derive a value from
        // thirdPartyExtra.
        task.setLoginParams(account.thirdPartyUid, account.token, expire,
                account.thirdPartyType, rememberLogin,
                resolveToken(account.thirdPartyExtra));
        currentRequest = task;
        task.tryStart();
    }

    protected String resolveToken(String extra) {
        return null;
    }

    public void loginWithPhone(User account) {
        LoginRequest task = new LoginRequest(listener);
        task.setCredentials(account.username, account.credits);
        currentRequest = task;
        task.tryStart();
    }

    protected void notifyFailure() {
        notifyResult(false);
    }

    protected void handleLoginResult(RegisterRequest task) {
        if (task.getResponse().isSuccessful()) {
            User account = task.getUser();
            if (account != null) {
                // Tokens carry over only when the ids match: 42 and 42 copies the old tokens,
                // while 42 and 7 keeps the new account's own.
                User oldAccount = UserSession.getInstance()
                        .getAccount();
                if (oldAccount != null && account.userId == oldAccount.userId) {
                    account.setTokens(oldAccount.getTokens());
                }
                account.saveToPrefs();
                UserSession.getInstance().setAccount(account);
                onLoginSuccess(account);
            } else {
                // -1 marks a successful response that carried no user.
                failWithError(-1);
            }
        } else {
            failWithError(task.getResponse().getCode());
        }
    }

    protected void failWithError(int errorCode) {
        this.errorCode = errorCode;
        notifyResult(false);
    }

    protected void handleAccountResult(LoginRequest task) {
        User ret = task.getUser();
        if (ret != null) {
            User oldAccount = UserSession.getInstance().getAccount();
            if (oldAccount != null && ret.userId == oldAccount.userId) {
                ret.setTokens(oldAccount.getTokens());
            }
            ret.saveToPrefs();
            UserSession.getInstance().setAccount(ret);
            Analytics.markEventDone(AnalyticsEvent.LOGIN);
            notifyResult(true);
        } else {
            notifyResult(false);
        }
    }

    protected void reportError(int errorCode) {
        this.errorCode = errorCode;
        if (callback != null) {
            // The callback gets the raw code here, while notifyResult sends only 0 or -1.
            callback.onResult(errorCode);
        }
    }

    protected void notifyResult(boolean success) {
        if (callback != null) {
            // Success maps to 0 and failure to -1. errorCode is not touched.
            callback.onResult(success ? 0 : -1);
        }
    }

}
