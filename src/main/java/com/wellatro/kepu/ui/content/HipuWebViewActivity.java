/*
 * Shows a web page inside the app in a WebView, with back, forward and refresh controls. start()
 * packs the url, an optional card and a card id into an Intent, and onCreate reads them back.
 * onCreate also picks the window layout, wires the WebView's clients, script bridges and settings,
 * and then loads the url. Navigation comes either from the layout's buttons or from action-bar
 * tabs when a smart bar is present. Other code calls refreshNavButtons to resync the buttons with
 * the WebView history, and the page is blanked on back press and on detachment.
 */
package com.wellatro.kepu.ui.content;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import unnamed.ActionTracker;
import unnamed.HipuWebChromeClient;
import unnamed.HipuWebViewClient;
import unnamed.WebTabListener;
import unnamed.WebViewJsInterface;
import unnamed.WebJsLogger;
import unnamed.Logger2;
import unnamed.NewsContentFragment;
import unnamed.CompatUtil;
import unnamed.AdvertisementCard;

public class HipuWebViewActivity extends HipuBaseActivity {

    private static final String logTag3 = HipuWebViewActivity.class.getSimpleName();

    public static String getLogTag() {
        return logTag3;
    }

    protected WebView webView;
    /**
     * Set from the "cid" extra and left at -1 when the Intent carries none.
     */
    public long cardId;
    public String url;
    /**
     * Sent with every load. onCreate always adds the Referer entry, so after creation the map is
     * never empty.
     */
    public Map<String, String> headers = new HashMap<String, String>();
    public ProgressBar progressBar = null;
    ImageButton backButton = null;
    ImageButton forwardButton = null;
    public View loadingView;
    /**
     * Stays null unless the Intent has a "result" bundle containing a "card" entry.
     */
    public AdvertisementCard card = null;
    public boolean titleVisible = false;

    /**
     * Static entry point that other code can call to resync the enabled state of the back and
     * forward buttons.
     */
    public static void refreshNavButtons(HipuWebViewActivity activity) {
        activity.updateNavButtons();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        // Assigned before super.onCreate, so any use of it during the base class's onCreate
        // already sees this value.
        pageName = "uiWebView";
        super.onCreate(savedInstanceState);
        boolean feature_action_bar_overlay = CompatUtil.hasSmartBar();
        if (feature_action_bar_overlay) {
            // Window features must be requested before setContentView, so this choice comes first.
            // With a smart bar an action bar is kept to host the navigation tabs; otherwise the
            // title bar is removed.
            getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        }
        else {
            getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        }

        if (HipuApplication.applyTranslucentStatusBar(this, true)) {
            View contentView = getWindow().getDecorView();
            contentView.setBackgroundColor(getResources().getColor(R.color.slistitem_bottom_font));
        }

        setContentView(R.layout.webview_activity);

        webView = (WebView) findViewById(R.id.section_webview);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        backButton = (ImageButton) findViewById(R.id.button_back);
        forwardButton = (ImageButton) findViewById(R.id.button_forward);
        loadingView = findViewById(R.id.loading);
        // findViewById returns null if the layout has no such view, so the visibility is only set
        // when the view exists.
        if (loadingView != null)
            loadingView.setVisibility(View.GONE);

        // The tab-based action bar used by setupSmartBar needs API 14, which matches its
        // @TargetApi.
        if (android.os.Build.VERSION.SDK_INT >= 14 && feature_action_bar_overlay) {
            setupSmartBar();
        }
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        cardId = intent.getLongExtra("cid", -1);
        headers.put("Referer", "http://www.newsapp.example/");
        webView.setWebChromeClient(new HipuWebChromeClient(this));

        Bundle extras = intent.getBundleExtra("result");
        if (extras != null) {
            card = (AdvertisementCard) extras.getSerializable("card");
        }

        webView.setWebViewClient(new HipuWebViewClient(this));
        // Both script bridges are attached only on API 17 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            webView.addJavascriptInterface(new WebViewJsInterface(this), "container");
            webView.addJavascriptInterface(new WebJsLogger(this), "android");
        }
        WebSettings settingsB = webView.getSettings();
        settingsB.setJavaScriptEnabled(true);
        settingsB.setDatabaseEnabled(true);
        settingsB.setDomStorageEnabled(true);
        // setAllowContentAccess exists from API 11, hence the version check.
        if (Build.VERSION.SDK_INT > 10) {
            settingsB.setAllowContentAccess(false);
        }

        settingsB.setBuiltInZoomControls(true);
        loadUrl(url);
        ActionTracker.trackAction(this, "PageWebView");
    }

    public void loadUrl(String targetUrl) {
        // A null or empty url is ignored, so the WebView stays unloaded.
        if (!TextUtils.isEmpty(targetUrl)) {
            // apk links are handed to the system instead of the web view
            if(targetUrl.endsWith("yidianzixun.apk") || targetUrl.endsWith("zixun.apk")){
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(targetUrl));
                webView.getContext().startActivity(intent);
            } else {
                // After onCreate the map holds the Referer, so this branch is the one taken and
                // the header goes out with the request.
                if (headers.size() != 0) {
                    webView.loadUrl(targetUrl, headers);
                } else {
                    webView.loadUrl(targetUrl);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadingView.setVisibility(View.GONE);
    }

    public void onBack(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Replaces the current page with an empty one before the activity finishes.
        webView.loadUrl("about:blank");
        super.onBackPressed();
        // No enter animation, and the closing screen slides out to the right.
        this.overridePendingTransition(0, R.anim.push_right_out);
    }

    public void onRefresh(View v) {

        showProgress();
        webView.reload();
    }

    public void goBack(View v) {

        if (webView.canGoBack()) {
            showProgress();
            webView.goBack();
        }
    }

    public void goForward(View v) {

        if (webView.canGoForward()) {
            showProgress();
            webView.goForward();
        }
    }

    private void showProgress() {

        progressBar.setVisibility(View.VISIBLE);
        // A small nonzero value, so the bar shows some fill right away instead of sitting empty
        // until progress arrives.
        progressBar.setProgress(5);
    }

    private void updateNavButtons() {

        // Each button is enabled exactly when the WebView has history in that direction. The null
        // checks cover layouts without the buttons.
        if (forwardButton != null) {
            if (webView.canGoForward()) {
                forwardButton.setEnabled(true);
            } else {
                forwardButton.setEnabled(false);
            }
        }

        if (backButton != null) {
            if (webView.canGoBack()) {
                backButton.setEnabled(true);
            } else {
                backButton.setEnabled(false);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private void setupSmartBar() {

        View buttonBar = findViewById(R.id.buttonBar);
        // Without a button bar in the layout, nothing is changed. Without an action bar, the
        // method logs and returns, leaving the button bar visible.
        if (null != buttonBar) {
            ActionBar bar = getActionBar();
            if (null == bar) {
                Logger2.info(logTag3, "Smartbar not found.");
                return;
            }

            buttonBar.setVisibility(View.GONE);
            bar.setDisplayShowTitleEnabled(false);
            bar.setDisplayShowHomeEnabled(false);

            WebTabListener listener = new WebTabListener(this);
            // All three tabs (next, refresh, back, in that order) share one listener and appear at
            // the bottom, replacing the hidden button bar.
            bar.addTab(bar.newTab().setIcon(R.drawable.navi_next_normal).setTabListener(listener));
            bar.addTab(bar.newTab().setIcon(R.drawable.navi_refresh_normal).setTabListener(listener));
            bar.addTab(bar.newTab().setIcon(R.drawable.navi_back_normal).setTabListener(listener));
            bar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
            CompatUtil.setTabsShowAtBottom(bar, true);
        }
    }

    /**
     * Whether the page shown is one of the app's own (AppConfig2.URL_WHITELIST), the only pages
     * that the script bridge gives the session id. The url is read on the main thread.
     */
    public boolean isCurrentPageAllowed() {
        // WebView.getUrl must run on the main thread, so the read is posted there and this thread
        // blocks on get(). Called from the main thread itself, runOnUiThread runs the task at
        // once, so get() does not deadlock.
        FutureTask<String> urlTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return webView.getUrl();
            }
        });
        runOnUiThread(urlTask);
        try {
            return NewsContentFragment.isUrlAllowed(urlTask.get());
        } catch (Exception e) {
            // Any failure while waiting counts as not allowed.
            return false;
        }
    }

    /**
     * Packs the card into a nested bundle under "result", matching what onCreate reads. A null
     * card arrives as a null field.
     */
    public static void start(Context context, String url, AdvertisementCard card, long cid) {
        Intent intent = new Intent(context, HipuWebViewActivity.class);
        intent.putExtra("url", url);

        Bundle extras = new Bundle();
        extras.putSerializable("card", card);
        intent.putExtra("result", extras);
        intent.putExtra("cid", cid);
        context.startActivity(intent);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Blanks and then destroys the WebView. Any exception is printed rather than thrown, so
        // detachment still completes.
        if (webView!=null) {
            try {
                webView.loadUrl("about:blank");
                webView.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
