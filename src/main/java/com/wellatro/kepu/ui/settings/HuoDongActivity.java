/*
 * Shows a fixed events page in a WebView, with JavaScript, database and DOM storage enabled and
 * content access off on newer APIs. The chrome client, web client and both JavaScript interfaces
 * receive this activity, so they can reach the public url, progressBar and pageLoaded fields and
 * openChannel. Going back loads about:blank first, and detaching from the window blanks and
 * destroys the WebView.
 */
package com.wellatro.kepu.ui.settings;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.HipuBaseActivity;
import com.wellatro.kepu.ui.lists.ContentListActivity;
import com.wellatro.kepu.ui.widgets.SwipableVerticalLinearLayout;

import unnamed.ActionTracker;
import unnamed.ActivityBackListener;
import unnamed.ActivityChromeClient;
import unnamed.ActivityJsBridge;
import unnamed.ActivityWebViewClient;
import unnamed.SessionJsInterface;

public class HuoDongActivity extends HipuBaseActivity {
	public final static String TAG = HuoDongActivity.class.getSimpleName();

	public String url;
	protected WebView webView;
	public ProgressBar progressBar = null;
	SwipableVerticalLinearLayout swipeLayout = null;
	public boolean pageLoaded = false;
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		pageName = "uiActivity";
		super.onCreate(savedInstanceState);

    	if (nightMode) {
    		if (HipuApplication.applyTranslucentStatusBar(this, false))
    			getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.ac_background_color_night));	
    	} else {
    		if (HipuApplication.applyTranslucentStatusBar(this, true))
    			getWindow().getDecorView().setBackgroundColor(getResources().getColor(R.color.ac_background_color));    		
    	}
    	applyTheme();

		setContentView(R.layout.activity_webview);

		webView = (WebView) findViewById(R.id.webView);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		swipeLayout = (SwipableVerticalLinearLayout) findViewById(2131230853);
		// A swipe gesture on this layout is handled by ActivityBackListener, which receives this
		// activity.
		swipeLayout.setOnSwipingListener(new ActivityBackListener(this));

		getIntent();

		url = "https://m.events.example/events?ver=1426128320090";

		webView.setWebChromeClient(new ActivityChromeClient(this));
		webView.setWebViewClient(new ActivityWebViewClient(this));
		// Both JavaScript bridges, "container" and "android", are added only on API 17 and later;
		// on older devices the page has no native objects.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
			webView.addJavascriptInterface(new SessionJsInterface(this), "container");
			webView.addJavascriptInterface(new ActivityJsBridge(this, null), "android");
		}

		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDatabaseEnabled(true);
		settings.setDomStorageEnabled(true);
		if (Build.VERSION.SDK_INT > 10) {
			// HC+
			settings.setAllowContentAccess(false);
		}
		settings.setBuiltInZoomControls(false);
		webView.loadUrl(url);
		ActionTracker.trackAction(this, "PageActivityView");
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public void onBack(View v) {
		onBackPressed();
	}

	public void onRefresh(View v) {
		// Reloads only when a URL is set and the WebView exists, showing the progress bar before
		// the reload.
		if (!TextUtils.isEmpty(url) && null != webView) {
			progressBar.setVisibility(View.VISIBLE);
			webView.reload();
		}
	}

	@Override
	public void onBackPressed() {
		// Loading a blank page before finishing stops the current page's content.
		webView.loadUrl("about:blank");
		super.onBackPressed();
		overridePendingTransition(0, R.anim.push_left_out);
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Destroy errors are caught, so a failing WebView teardown does not interrupt detaching.
		if (null != webView) {
			try {
				webView.loadUrl("about:blank");
				webView.destroy();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * An empty channel id selects source type 3, which passes name as "keywords". Any other id
	 * selects type 0 with channelid and channelname. For example, ("", "music", k) opens a keyword
	 * list for "music".
	 */
	public void openChannel(String channelid, String name, String keyword) {
		int type = 0;
		if (TextUtils.isEmpty(channelid)) {
			type = 3;
		}
		Intent intent = new Intent(this, ContentListActivity.class);
		intent.putExtra("source_type", type);
		if (type == 3) {
			intent.putExtra("keywords", name);
		} else {
			intent.putExtra("channelid", channelid);
			intent.putExtra("channelname", name);
		}

		startActivity(intent);		
	}
}
