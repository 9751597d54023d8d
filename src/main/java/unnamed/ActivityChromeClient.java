/*
 * Mirrors page load progress on the activity's progress bar and shows JavaScript alerts as toasts
 * instead of dialogs.
 */
package unnamed;

import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.wellatro.kepu.ui.settings.HuoDongActivity;

public class ActivityChromeClient extends WebChromeClient {
    final HuoDongActivity activity;

    public ActivityChromeClient(HuoDongActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        activity.progressBar.setProgress(newProgress);
        // Progress runs from 0 to 100, so the bar hides only at 100 and shows again on any lower
        // value, such as when a new load starts.
        if (newProgress > 99) {
            activity.progressBar.setVisibility(View.GONE);
        } else {
            activity.progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message,
                             final JsResult result) {
        // Confirming at once keeps the page's script from waiting, and returning true tells the
        // WebView that no dialog is needed.
        result.confirm();
        Log.v(HuoDongActivity.TAG,
                "webview alert:" + message);
        ToastUtil.showToastText(message, true);
        return true;
    }
}
