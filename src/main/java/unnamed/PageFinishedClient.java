/*
 * A web view client that hides the owning WebViewFragment's loading view once a page finishes
 * loading.
 */
package unnamed;

import android.webkit.WebView;
import android.webkit.WebViewClient;

class PageFinishedClient extends WebViewClient {
    final WebViewFragment fragment;

    PageFinishedClient(WebViewFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public void onPageFinished(WebView view, String url) {
        this.fragment.hideLoading();
    }
}
