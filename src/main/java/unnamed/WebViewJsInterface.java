/*
 * Lets JavaScript in the owning web view activity read the session id from the stored cookie,
 * share content and close the activity.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;

public class WebViewJsInterface {
    final HipuWebViewActivity activity;
    public WebViewJsInterface(HipuWebViewActivity webViewActivity){
        this.activity = webViewActivity;
    }

    @JavascriptInterface
    public String getSid() {
        // Pages that fail the activity's check get null, so only allowed pages receive the session
        // id.
        if (!activity.isCurrentPageAllowed()) {
            return null;
        }
        UserSession userSessionManager = UserSession.getInstance();
        String cookie = userSessionManager.getCookie();
        if (cookie != null) {
            // For example, "JSESSIONID=abc" yields "abc"; any other cookie is returned unchanged.
            if (cookie.startsWith("JSESSIONID=")) {
                cookie = cookie.substring("JSESSIONID=".length());
            }
        } else {
            cookie = null;
        }
        return cookie;
    }

    @JavascriptInterface
    public void shareWithContentWithUrl(String title, String text, String source, String url) {
        // Bridge calls arrive off the UI thread, so the share is posted to it.
        activity.runOnUiThread(new ShareRunnable(this, title, text, source, url));
    }

    @JavascriptInterface
    public void close () {
        activity.finish();
    }
}
