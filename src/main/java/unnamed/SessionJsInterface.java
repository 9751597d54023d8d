/*
 * Gives page JavaScript the session id: the session cookie with a leading "JSESSIONID=" removed,
 * so "JSESSIONID=abc" comes back as "abc". A cookie without that prefix is returned whole, and a
 * missing cookie gives null.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.wellatro.kepu.ui.settings.HuoDongActivity;

public class SessionJsInterface {
    final HuoDongActivity activity;

    public SessionJsInterface(HuoDongActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public String getSid() {
        String sessionStr = UserSession.getInstance().getCookie();
        if (sessionStr != null) {
            if (sessionStr.startsWith("JSESSIONID=")) {
                sessionStr = sessionStr.substring("JSESSIONID=".length());
            }
        } else {
            sessionStr = null;
        }
        return sessionStr;
    }
}
