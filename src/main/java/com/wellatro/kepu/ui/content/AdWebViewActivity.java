/*
 * A web view activity for ad pages that records its page name and tracks the page action on
 * creation. Both back paths blank the page and then finish with RESULT_OK.
 */
package com.wellatro.kepu.ui.content;

import android.os.Bundle;
import android.view.View;

import unnamed.ActionTracker;

public class AdWebViewActivity extends HipuWebViewActivity
{
    private static final String TAG = AdWebViewActivity.class.getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        pageName = "uiAdWebView";
        super.onCreate(savedInstanceState);

        ActionTracker.trackAction(this, "PageAdWebView");
    }


    @Override
    public void onBack(View view)
    {
        // stop activity which load the webview
        webView.loadUrl("about:blank");
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Hardware back is routed through onBack, so it also gets the blanking and the OK result.
        onBack(null);
    }
}
