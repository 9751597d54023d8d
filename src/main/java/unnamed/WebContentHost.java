/*
 * The object page script reaches as "container". It proxies whitelisted GET and POST requests
 * through WebViewApiTask, posts like, comment and share actions to the activity's UI thread, and
 * gives the session id to whitelisted pages. callbackMap pairs each started task with the page's
 * callback id, and every task shares one ContainerTaskListener built around this host. Bridge
 * calls arrive off the UI thread, so each UI action is wrapped in a runnable for runOnUiThread.
 */
package unnamed;

import android.webkit.JavascriptInterface;

import java.util.IdentityHashMap;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

class WebContentHost {
    final NewsContentFragment card;
    /**
     * Sent through runJsCallback when a requested URL fails the whitelist.
     */
    private static final String ERROR_JSON = "{\"status\":\"error\", \"errorCode\":-1, \"reason:\":\"Request url is not allow.\"}";
    // Keyed by identity: two requests alike (WebViewApiTask.equals) keep their own callback ids.
    IdentityHashMap<BaseApiTask, String> callbackMap;
    private TaskListener listener;

    WebContentHost(NewsContentFragment card){
        this.card = card;
        this.callbackMap = new IdentityHashMap<BaseApiTask, String>();
        this.listener = new ContainerTaskListener(this);
    }

    @JavascriptInterface
    public void get(String id, String url) {
        // GET requests use mode 0 with no body. The id is stored before tryStart, so the mapping
        // exists even if the task reports back at once.
        if (card.isUrlAllowed(url)) {
            WebViewApiTask task = new WebViewApiTask(url, null, 0, listener);
            callbackMap.put(task, id);
            task.tryStart();
        } else {
            card.runJsCallback(id, ERROR_JSON);
        }
    }

    @JavascriptInterface
    public void post(String id, String url, String postBody) {
        // Same as get, but passes postBody and mode 1.
        if (card.isUrlAllowed(url)) {
            WebViewApiTask task = new WebViewApiTask(url, postBody, 1, listener);
            callbackMap.put(task, id);
            task.tryStart();
        } else {
            card.runJsCallback(id, ERROR_JSON);
        }
    }

    @JavascriptInterface
    public void like() {
        card.newsActivity.runOnUiThread(new LikeRunnable(this));
    }

    @JavascriptInterface
    public void commentView() {
        card.newsActivity.runOnUiThread(new CommentViewRunnable(this));
    }

    @JavascriptInterface
    public void commentDialog(String requestId) {
        card.newsActivity.runOnUiThread(new CommentDialogRunnable(this, requestId));
    }

    @JavascriptInterface
    public void shareView() {
        card.newsActivity.runOnUiThread(new ShareViewRunnable(this));
    }

    @JavascriptInterface
    public void shareWithContent(String image, String title) {
        card.newsActivity.runOnUiThread(new ShareContentRunnable(this, image, title));
    }

    @JavascriptInterface
    public void shareWithContentWithUrl(String image, String title, String content, final String link) {
        card.newsActivity.runOnUiThread(new ShareWebRunnable(this, image, title, content, link));
    }

    @JavascriptInterface
    public String getSid() {
        // Returns null when the current page is not whitelisted or there is no cookie. A leading
        // "JSESSIONID=" is stripped.
        if (!isCurrentPageAllowed()) {
            return null;
        }
        String sid = null;
        String cookie = UserSession.getInstance().getCookie();
        if (cookie != null) {
            if (cookie.startsWith("JSESSIONID=")) {
                sid = cookie.substring("JSESSIONID=".length());
            } else {
                sid = cookie;
            }
        }
        return sid;
    }

    private boolean isCurrentPageAllowed() {
        // WebView.getUrl must run on the UI thread, so it is posted there while this bridge thread
        // blocks in get(). Any exception, including interruption, counts as not allowed.
        FutureTask<String> urlTask = new FutureTask<String>(new Callable<String>() {
            @Override
            public String call() {
                return card.webView.getUrl();
            }
        });
        card.newsActivity.runOnUiThread(urlTask);
        try {
            return card.isUrlAllowed(urlTask.get());
        } catch (Exception e) {
            return false;
        }
    }

    @JavascriptInterface
    public void setShareWithSid() {
        // Only flags the activity; nothing is shared here.
        card.newsActivity.enableShareWithSid();
        Logger2.e(NewsContentFragment.TAG, "setShareWithSid");
    }
}
