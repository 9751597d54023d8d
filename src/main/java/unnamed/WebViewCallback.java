/*
 * Receives page-load completion and load errors from ImageInterceptWebViewClient.
 */
package unnamed;

public interface WebViewCallback {
    void onError (int errorCode, String description, String failingUrl);
    void onPageLoaded();
}
