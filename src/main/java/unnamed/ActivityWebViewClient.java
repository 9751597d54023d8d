/*
 * Keeps the activity's WebView on its current page and records where the first load ended. Links
 * are never followed. onPageFinished stores the first finished url in the activity and hides its
 * progress bar.
 */
package unnamed;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.wellatro.kepu.ui.settings.HuoDongActivity;

public class ActivityWebViewClient extends WebViewClient {
    final HuoDongActivity activity;
    private long lastPageTime;
    private String lastUrl;

    public ActivityWebViewClient(HuoDongActivity activity) {
        super();
        this.activity = activity;
        lastPageTime = 0;
        lastUrl = null;
    }

    /**
     * Give the host application a chance to take over the control when a new
     * url is about to be loaded in the current WebView. If WebViewClient is not
     * provided, by default WebView will ask Activity Manager to choose the
     * proper handler for the url. If WebViewClient is provided, return true
     * means the host application handles the url, while return false means the
     * current WebView handles the url.
     * Every url is swallowed here, so the page never navigates away.
     *
     * @param view The WebView that is initiating the callback.
     * @param url  The url to be loaded.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return true;
    }

    /**
     * Notify the host application that a page has finished loading. This method
     * is called only for main frame. When onPageFinished() is called, the
     * rendering picture may not be updated yet. To get the notification for the
     * new Picture, use {@link WebView.PictureListener#onNewPicture}.
     *
     * @param view The WebView that is initiating the callback.
     * @param url  The url of the page.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        // Only the first finished load sets pageLoaded and url, so activity.url keeps the first
        // page's url even when later loads finish, for example after a reload.
        if (!activity.pageLoaded) {
            activity.pageLoaded = true;
            activity.url = url;
        }
        // Hiding the bar here covers loads whose progress reported through the chrome client never
        // reached 100.
        if (activity.progressBar != null) {
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}
