/*
 * Handles the Weibo OAuth result for its WeiboAuthHelper. On a valid session it adds the token as
 * a third-party token on the helper's account. In login mode it then copies the token fields onto
 * the account, clears web cookies and continues the login. In any other mode it saves the account
 * and reports success. An invalid session, a cancel or an SDK exception all report failure.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

import java.text.SimpleDateFormat;
import java.util.Date;

class WeiboAuthCallback implements WeiboAuthListener {
    final WeiboAuthHelper owner;

    WeiboAuthCallback(WeiboAuthHelper owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Bundle values) {
        String token = values.getString("access_token");
        String expires_in = values.getString("expires_in");
        String uid = values.getString("uid");
        String screenName = values.getString("userName");
        Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(values);
        if (accessToken.isSessionValid()) {
            // Fallback value in seconds, kept only if reading the token's expiry throws.
            long timestamp = (System.currentTimeMillis() + -813934592L) / 1000;
            try {
                // The expiry time is divided by 1000 to get the stored value.
                timestamp = accessToken.getExpiresTime() / 1000;
            } catch (Exception e) {
            }
            String date = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")).format(new java.util.Date(timestamp));
            Logger2.d(
                    WeiboAuthHelper.TAG6,
                    "认证成功: \r\nuid:" + uid + "\r\nexpires_in: " + expires_in + "\r\n有效期："
                            + date);

            ThirdPartyToken thirdPartyToken = new ThirdPartyToken();
            thirdPartyToken.accessToken = token;
            // The expiry is stored as the decimal string of that value.
            thirdPartyToken.expiresIn = String.valueOf(timestamp);
            thirdPartyToken.sid = uid;
            thirdPartyToken.username = screenName;
            thirdPartyToken.tokenFrom = 0;
            owner.account.addThirdPartyToken(thirdPartyToken);

            // Mode 0 is the login mode, where startWeiboLogin created a new User; other modes work
            // on the session's existing account.
            if (owner.mLoginMode == 0) {
                owner.account.token = accessToken.getToken();
                owner.account.thirdPartyExpire = String.valueOf(timestamp);
                owner.account.thirdPartyUid = uid;
                owner.account.thirdPartyType = 0;
                owner.account.nickname = screenName;
                // CookieSyncManager.createInstance must run before getInstance, which throws
                // otherwise; cookies are cleared before the login continues.
                CookieSyncManager.createInstance(owner.activity);
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().removeAllCookie();
                owner.onLoginSuccess(owner.account);
            } else {
                owner.account.saveToPrefs();
                owner.notifyResult(true);
            }
        } else {
            // The response's "code" value is logged, a failure toast is shown and failure is
            // reported.
            String code = values.getString("code");
            Logger2.error(WeiboAuthHelper.TAG6, "Weibo Login failed: errorCode =" + code);
            ToastUtil.showToastRes(R.string.passport_add_failed, false);
            owner.notifyResult(false);
        }
    }

    @Override
    public void onCancel() {
        // A cancel reports failure without a toast.
        owner.notifyResult(false);
    }

    @Override
    public void onWeiboException(WeiboException exception) {
        ToastUtil.showToastRes(R.string.passport_add_failed, false);
        owner.notifyResult(false);
    }
}
