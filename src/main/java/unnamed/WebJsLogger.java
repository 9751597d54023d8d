/*
 * JavaScript bridge that writes messages from the page to the Android log at warning level with a
 * fixed tag.
 */
package unnamed;

import android.util.Log;
import android.webkit.JavascriptInterface;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;

public class WebJsLogger {
    final HipuWebViewActivity activity;
    public WebJsLogger(HipuWebViewActivity webViewActivity) {
        activity = webViewActivity;
    }

    @JavascriptInterface
    public void printLog(String logMsg) {
        Log.w("js log", "web log:" + logMsg);
    }
}
