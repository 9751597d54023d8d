/*
 * Destroys a WebView that has already been detached; replacePreviousWebView posts this 50 ms after
 * blanking the old view, and any failure is only logged.
 */
package unnamed;

import android.webkit.WebView;

class WebViewDestroyer implements Runnable {
    final NewsContentFragment card;
    final WebView webView;

    WebViewDestroyer(NewsContentFragment card, WebView view){
        this.card = card;
        this.webView = view;
    }

    @Override
    public void run() {
        try {
            WebView destroyWebView = webView;
            destroyWebView.destroy();
        } catch (Exception e) {
            Logger2.log(NewsContentFragment.TAG, "Error in destroying webview.");
        }
    }
}
