/*
 * Mirrors page-load progress in HipuWebViewActivity's progress bar and turns JavaScript alerts
 * into toasts instead of dialogs.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;

public class HipuWebChromeClient extends WebChromeClient {

    final HipuWebViewActivity activity;

    public HipuWebChromeClient(HipuWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // Progress runs from 0 to 100, so the bar is hidden only when loading reaches 100.
        if (newProgress > 99) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        // Confirming at once lets the page's script carry on. Returning true tells the WebView the
        // alert was handled, so it shows no dialog of its own.
        result.confirm();
        Log.v(HipuWebViewActivity.getLogTag(), "webview alert:" + message);
        ToastUtil.showToastText(message, true);
        return true;
    }
}
