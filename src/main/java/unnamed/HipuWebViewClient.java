/*
 * Decides how each link in HipuWebViewActivity's WebView is followed. Without an ad card, every
 * non-empty URL is loaded with the activity's headers. With a card, http and https links to APKs
 * start a throttled download, and other web links are reported as landing-page events and then
 * loaded. Any other scheme is handed to the system as an ACTION_VIEW intent. onPageFinished
 * refreshes the navigation buttons and records the first finished URL.
 */
package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;

public class HipuWebViewClient extends WebViewClient {
    final HipuWebViewActivity activity;
    /**
     * Shared by every link check of this client; its starting value of 0 lets the first APK link
     * through.
     */
    private long lastClickTime = 0;
    private String lastUrl = null;

    public HipuWebViewClient(HipuWebViewActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        Logger2.d(HipuWebViewActivity.getLogTag(), "Checking url:" + url);
        if (!TextUtils.isEmpty(url)) {
            if (activity.card != null) {
                String u = url.toLowerCase();
                if (u.startsWith("http://") || u.startsWith("https://")) {
                    if (isApkUrl(url)) {
                        long now = System.currentTimeMillis();
                        // With throttling off, every APK link downloads. With it on, a link within
                        // 2000 ms of the last accepted one is dropped.
                        if (!AppConfig2.throttleEnabled || now - lastClickTime >= 2000L) {
                            lastClickTime = now;
                            // actionUrl is set on the card before startDownload because
                            // startDownload receives the card.
                            activity.card.actionUrl = url;
                            String appName = AdvertisementReporter.getApkFileName(url);
                            String fileName = appName + ".apk";
                            // Try to download
                            AdvertisementReporter.startDownload(activity, activity.card, appName, fileName,true);
                            Logger2.d(HipuWebViewActivity.getLogTag(), "Start download " + activity.card.actionUrl);
                        }
                    } else {
                        AdvertisementReporter.reportLandingPageEvent(activity.card, activity.cardId, url);
                        view.loadUrl(url, activity.headers);
                    }
                } else {
                    // For example, a "tel:" link opens whichever app handles it; if no app does,
                    // the failure is only logged.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        activity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Logger2.error(HipuWebViewActivity.getLogTag(), "Activity not found.");
                    }
                }
            } else {
                view.loadUrl(url, activity.headers);
            }
        }
        // Always returning true means the WebView never loads a URL itself; every load goes
        // through loadUrl with the headers above.
        return true;
    }

    public void onPageFinished(WebView webView, String url) {
        HipuWebViewActivity.refreshNavButtons(this.activity);
        // Only the first page that finishes while titleVisible is false sets url; later pages
        // leave it unchanged.
        if (!this.activity.titleVisible) {
            this.activity.titleVisible = true;
            this.activity.url = url;
        }
    }

    private boolean isApkUrl(String url) {
        boolean isApk = false;
        if (!TextUtils.isEmpty(url)) {
            int p = url.lastIndexOf('/');
            if (p != -1) {
                String str = url.substring(p, url.length());
                if (str != null && str.contains(".apk")) {
                    isApk = true;
                }
            }
        }
        return isApk;
    }
}
