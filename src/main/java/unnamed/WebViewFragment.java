/*
 * Shows a channel's web page in an embedded WebView with JavaScript, database and DOM storage
 * turned on. It shows a loading view when the load starts; PageFinishedClient hides it when the
 * page finishes, and so does onDestroyView. The page view is recorded for tracking. setChannel has
 * to be called before the view is created, because onCreateView reads the channel's url and name.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;

/** 内嵌网页片段 */
public class WebViewFragment extends TrackedFragment {

    private View loadingView;
    private WebView webView;
    /**
     * The channel is not checked for null, and its url and name are read in onCreateView.
     */
    private Channel2 channel;

    public void setChannel(Channel2 channel) {
        this.channel = channel;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.webview_fragment, container, false);
        webView = (WebView) v.findViewById(R.id.WebView);
        loadingView = v.findViewById(R.id.Loading);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // setAllowContentAccess exists only from API 11, so content access is turned off only
        // above API 10.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            webSettings.setAllowContentAccess(false);

        // The client is set before loadUrl, so the finish callback is not missed for this load.
        webView.setWebViewClient(new PageFinishedClient(this));
        webView.loadUrl(channel.url);
        // The loading view is shown after the load request is made; PageFinishedClient hides it
        // when the page completes.
        showLoading();
        pageName = "uiWebViewChannel";
        ActionTracker.trackActionWithKeyValue(getActivity(), "PageWebViewChannel", "channelName", channel.name);
        return v;
    }

    @Override
    public void onDestroyView() {
        hideLoading();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // The WebView is destroyed and set to null so that a second onDestroy call skips it.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    final void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    private void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
    }
}
