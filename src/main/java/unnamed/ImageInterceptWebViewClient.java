/*
 * WebView client that reports page completion and load errors to a WebViewCallback. When caching
 * is enabled, it serves matching image-proxy requests from local cache files instead of the
 * network. The cache flag is off by default and is set through setCacheEnabled.
 */
package unnamed;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

public class ImageInterceptWebViewClient extends WebViewClient {
    WebViewCallback callback = null;

    public ImageInterceptWebViewClient(WebViewCallback c) {
        callback = c;
    }

    String pendingUrl = null;
    String pendingPath = null;
    boolean pendingReset = false;

    public void setPendingImage(String fpath, String furl) {
        pendingPath = fpath;
        pendingUrl = furl;
        pendingReset = false;
    }

    private boolean cacheEnabled = false;

    public void setCacheEnabled(boolean enabled) {
        this.cacheEnabled = enabled;
    }

    @Override
    public void onLoadResource(WebView webView, String url) {
        super.onLoadResource(webView, url);
    }

    @Override
    public void onPageFinished (WebView webView, String url) {
        // Null and about:blank URLs are skipped, so blank page loads do not notify the callback.
        if (url == null || url.equals("about:blank")) {
            return;
        }

        if (null != callback) {
            callback.onPageLoaded();
        }

        super.onPageFinished(webView, url);
    }

    @Override
    public void onPageStarted (WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // When a callback is set, it takes the error and the default handling is skipped.
        if (null != callback) {
            callback.onError(errorCode, description, failingUrl);
        } else {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        // Returning null lets the WebView fetch the resource normally.
        if (!cacheEnabled) {
            return null;
        }

        WebResourceResponse resp = null;
        // Only requests to one fixed image-proxy endpoint are intercepted. The cache key is the
        // url query parameter of that request.
        if (url.startsWith("http://i3.imagehost.example/image.php")) {

            Uri uri = Uri.parse(url);
            String iUrl = uri.getQueryParameter("url");
            String path = StoragePaths.getCachePath(iUrl, 6);
            // A null path falls through to a null response, so the WebView loads the image from
            // the network.
            if (path != null) {
                File image = new File(path);
                FileInputStream fis = null;
                try {
                    fis = new FileInputStream(image);
                    if (fis != null) {
                        // The open stream is handed to the WebView, and the response always
                        // declares image/png with an empty encoding, whatever the file holds.
                        resp = new WebResourceResponse("image/png", "", fis);
                    }
                } catch (FileNotFoundException ex) {
                    ex.printStackTrace();
                }
            }
        }

        return resp;
    }
}
