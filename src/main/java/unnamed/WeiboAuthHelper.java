/*
 * Drives Weibo sign-in. startWeiboLogin picks the account to fill, a new User in mode 0 or the
 * session's account otherwise, and starts SSO authorization, which reports to WeiboAuthCallback.
 * The host activity must pass its activity results to handleAuthResult. In login mode the callback
 * calls onLoginSuccess, which fills missing token fields and calls loginWithXiaomi.
 * onXiaomiLoginSuccess stores the returned user as the session account, saves it and reports
 * success.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

public class WeiboAuthHelper extends BaseLoginController {
    /**
     * Log tag shared with WeiboAuthCallback.
     */
    static final String TAG6 = WeiboAuthHelper.class.getSimpleName();

    SsoHandler mSinaSsoHandler = null;
    AuthInfo mWeiboAuthInfo = null;
    /**
     * 0 means a new login; WeiboAuthCallback reads it to choose between logging in and only saving
     * the account.
     */
    int mLoginMode = 0;

    public WeiboAuthHelper(Activity activity) {
        super(activity);
    }

    public void startWeiboLogin(int loginMode) {
        mLoginMode = loginMode;
        if (mLoginMode == 0) {
            account = new User();
            account.accountType = 2;
        } else {
            account = UserSession.getInstance().getAccount();
        }

        // The scope string lists the Weibo permissions requested.
        mWeiboAuthInfo = new AuthInfo(activity, "YOUR_WEIBO_APP_KEY", "http://www.newsapp.example",
                "direct_messages_read,direct_messages_write,friendships_groups_read,friendships_groups_write,statuses_to_me_read,follow_app_official_microblog,invitation_write");
        mSinaSsoHandler = new SsoHandler(activity, mWeiboAuthInfo);
        mSinaSsoHandler.authorize(new WeiboAuthCallback(this));
    }

    public void handleAuthResult(int requestCode, int resultCode, Intent data) {
        // Ignores activity results that arrive before startWeiboLogin has created the handler.
        if (mSinaSsoHandler != null) {
            mSinaSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }

    @Override
    public void onLoginSuccess(User u) {
        if (u == null) {
            notifyResult(false);
            return;
        }

        account = u;
        // If the account has no primary token, the token, expiry and uid are copied from its
        // type-0 third-party token, when one exists.
        if (TextUtils.isEmpty(account.token)) {
            ThirdPartyToken token = account.getThirdPartyToken(0);
            if (token != null) {
                account.thirdPartyExpire = token.expiresIn;
                account.token = token.accessToken;
                account.thirdPartyUid = token.sid;
            }
        }

        loginWithXiaomi(u);
    }

    @Override
    protected void onLoginError(int errCode) {
        // Keeps the code in the inherited field before reporting failure.
        errorCode = errCode;
        ToastUtil.showToastRes(R.string.passport_add_failed, false);
        notifyResult(false);
    }

    @Override
    protected void onXiaomiLoginSuccess(LoginOtherAccountRequest loginRequest) {
        User u = loginRequest.getUser();
        if (u == null) {
            ToastUtil.showToastRes(R.string.passport_add_failed, false);
            notifyResult(false);
            return;
        }

        account = u;
        // The returned user is set to account type 2 and third-party type 0, the same values that
        // startWeiboLogin and the callback use.
        account.accountType = 2;
        account.thirdPartyType = 0;
        if (TextUtils.isEmpty(account.token)) {
            ThirdPartyToken token = account.getThirdPartyToken(0);
            if (token != null) {
                account.thirdPartyExpire = token.expiresIn;
                account.token = token.accessToken;
                account.thirdPartyUid = token.sid;
            }
        }

        // Only fresh users still have to select a role.
        account.finishedRoleSelect = !loginRequest.isFreshUser();
        // The session account is set before the account is saved and success is reported.
        UserSession.getInstance().setAccount(account);
        account.saveToPrefs();
        notifyResult(true);
    }
}
