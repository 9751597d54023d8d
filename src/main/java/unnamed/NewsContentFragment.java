/*
 * A RecyclerView view holder that shows one news article in a WebView, and also serves as that
 * WebView's callback and as the retry hint's click listener. bind accepts a new WebViewData, may
 * swap in a fresh WebView, and passes the data to updateContent, which calls loadNewsContent.
 * Plain news is drawn by filling an HTML template with a JSON parameter object assembled in
 * paramBuilder. Other items load either a page URL carrying font, night, image and network flags,
 * or prefetched HTML from AppDataStore. loadStartTime, pageLoadDuration and contentReadyTime track
 * load progress, and a LoadFailureCheck is posted after a bind that brings new data and after each
 * retry.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.content.SlideViewActivity;
import com.wellatro.kepu.ui.lists.ContentListActivity;
import com.wellatro.kepu.ui.widgets.CommentRecyclerView;
import com.wellatro.kepu.ui.widgets.NewsContentRecyclerView;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsContentFragment extends RecyclerView.ViewHolder implements WebViewCallback, View.OnClickListener {
    public static final String TAG = NewsContentFragment.class.getSimpleName();
    /**
     * Computed once, when the class loads, from Logger2; it gates only the verbose logs.
     */
    public static boolean DEBUG = Logger2.isLoggable("WebView", 2);
    /**
     * One client per holder. setupWebView attaches this same object to any WebView created later,
     * and updateContent gives it each item's pending image and cache flag.
     */
    private ImageInterceptWebViewClient webViewClient = new ImageInterceptWebViewClient(this);
    public NewsItem2 newsItem;
    public WebView webView;
    NewsActivity newsActivity = null;
    String channelId = null;
    String keyword = null;
    /**
     * Rebuilt for each plain-news load. Every helper appends a "key":value pair followed by a
     * trailing comma, so "document" comes last before the closing brace.
     */
    StringBuilder paramBuilder = null;
    String htmlTemplate = null;
    String finalHtml = null;
    boolean refine = false;
    boolean nightMode = false;
    /**
     * Set when content is empty and no usable title exists; the "document" member is then left
     * out.
     */
    boolean skipDocument = false;
    int retryLimit = 30;
    int reloadCount = 0;
    public NewsContentRecyclerView contentRecyclerView;
    public WebViewData webViewData;
    View retryButton;
    View loadingView;
    ProgressBar progressBar;
    long loadStartTime;
    long contentReadyTime;
    /**
     * Reset to 0 by each loadNewsContent and set by onPageLoaded, so zero means the current load
     * has not finished.
     */
    private long pageLoadDuration;
    private int screenHeight;
    private boolean isPlainNews = true;
    /**
     * False while plain news with empty content waits for page script; true when content was given
     * inline, or once onPageLoaded runs.
     */
    private boolean jsLoadFinished = true;
    boolean jsCallSuccess = false;

    /**
     * The retry hint starts hidden and routes its clicks to onClick; setupWebView attaches the
     * client, the bridges and the chrome client.
     */
    public NewsContentFragment(View view) {
        super(view);
        if (DEBUG)
            Logger2.d(TAG, "Create a new WebViewCard.");
        webView = (WebView) view.findViewById(R.id.news_webview);
        retryButton = view.findViewById(R.id.loadFailHint);
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(this);
        loadingView = view.findViewById(R.id.loadingView);
        setupWebView(webView);
        initScreenHeight();
    }

    private void setupWebView(WebView webView) {
        // Night mode is read again on every call, so a WebView created by replacePreviousWebView
        // picks up the current mode. The flag also feeds appendStyleParam, applyFontStyle and
        // loadPageUrl.
        nightMode =  HipuApplication.getInstance().nightMode;
        WebSettings ws = webView.getSettings();
        ws.setDatabaseEnabled(true);
        ws.setAppCacheEnabled(true);
        ws.setJavaScriptEnabled(true);
        ws.setRenderPriority(WebSettings.RenderPriority.HIGH);
        ws.setLightTouchEnabled(false);
        ws.setDatabaseEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);

        webView.setWebViewClient(webViewClient);
        // Page script reaches WebContentHost as "container" and NewsJsInterface as "android". Both
        // must be added again on any new WebView.
        webView.addJavascriptInterface(new WebContentHost(this), "container");
        webView.addJavascriptInterface(new NewsJsInterface(this), "android");
        webView.setWebChromeClient(new NewsChromeClient(this));
        // The background color resource follows night mode.
        if(nightMode){
            webView.setBackgroundColor(itemView.getResources().getColor(2131427368));
        }else{
            webView.setBackgroundColor(itemView.getResources().getColor(2131427348));
        }

    }

    /**
     * Used on bind and on retry: hides the retry hint and shows the loading view.
     */
    private void showLoading() {
        if (retryButton.getVisibility() == View.VISIBLE) {
            retryButton.setVisibility(View.GONE);
        }
        if (loadingView.getVisibility() == View.GONE) {
            loadingView.setVisibility(View.VISIBLE);
        }
    }


    public void bind(CommentRecyclerView parent, CommentAdapter checker, WebViewData webViewData_, NewsActivity newsActivity) {
        if (DEBUG)
            Logger2.d(TAG, "onBind called");
        // Returns early for null data, or for data equal to what is already shown; in either case
        // nothing reloads and no timeout is posted.
        if (webViewData_ == null) {
            return;
        }
        if (webViewData_.equals(webViewData)) {
            return; // the same data, no need to update.
        }
        showLoading();
        // A non-null webViewData means this holder is being reused. Only then, and only if the
        // checker is expanded, may the old WebView be replaced; expansion is then cleared.
        if (webViewData != null /* this is old webCard */&& checker.isExpanded()) {
            replacePreviousWebView();
            checker.setExpanded(false);
        }
        if (DEBUG)
            Logger2.d(TAG, "onBind called. Update webView");
        webViewData = webViewData_;
        newsItem = webViewData.newsData;
        // contentRecyclerView must be set before updateContent, which passes it to setCommentList.
        contentRecyclerView = (NewsContentRecyclerView) parent;
        updateContent(webViewData.htmlTemplate, newsItem, webViewData_.channelId, webViewData_.keyword, newsActivity, webViewData_.fetchedResult, webViewData.refine);
        WebSettings setting = webView.getSettings();
        // onClick switches to LOAD_NO_CACHE for a retry, and the next bind restores LOAD_DEFAULT.
        if (setting != null && setting.getCacheMode() == WebSettings.LOAD_NO_CACHE) {
            setting.setCacheMode(WebSettings.LOAD_DEFAULT);
        }
        scheduleTimeout();
    }

    private void scheduleTimeout() {
        // Runs 20000 ms after it is posted. Earlier posts are not removed, so repeated binds or
        // retries can leave several pending.
        itemView.postDelayed(new LoadFailureCheck(this), 20000);
    }

    private void initScreenHeight() {
        screenHeight = HipuApplication.getInstance().getDisplayMetrics().heightPixels;
    }

    private void replacePreviousWebView() {
        WebView oldWebView = (WebView) itemView.findViewById(R.id.news_webview);
        int newHeight = oldWebView.getHeight();
        // The view is replaced only when it is taller than the screen. For example, a 5000 px
        // WebView on a 1920 px screen gets a fresh WebView at the same child index; shorter views
        // are kept.
        if (newHeight > screenHeight) {
            Logger2.d(TAG, "replacePreviousWebView:" + screenHeight);
            ViewGroup parent = (ViewGroup) oldWebView.getParent();
            int index = parent.indexOfChild(oldWebView);
            parent.removeView(oldWebView);
            LayoutInflater inflater = LayoutInflater.from(itemView.getContext());

            try {
                final WebView destroyWebView = webView;
                // The old view is blanked first, and a WebViewDestroyer is posted 50 ms later. Any
                // exception is only logged, and the replacement still goes ahead.
                destroyWebView.loadUrl("about:blank");
                itemView.postDelayed(new WebViewDestroyer(this, destroyWebView), 50);
            } catch (Exception e) {
                Logger2.log(TAG, "Error in destroy webview.");
            }

            // Inflated with attachToRoot false and then inserted at the old index, which keeps
            // sibling order. setupWebView then restores settings, client and bridges.
            webView = (WebView) inflater.inflate(2130903189, parent, false);
            parent.addView(webView, index);
            setupWebView(webView);
        }
    }

    @Override
    public void onPageLoaded() {
        jsLoadFinished = true;
        // Elapsed time since the load was issued; a non-zero value makes isLoadComplete true.
        pageLoadDuration = System.currentTimeMillis() - loadStartTime;
        Logger2.d(TAG, "Page loaded finished." + pageLoadDuration + "ms");
    }

    @Override
    public void onError(int errorCode, String description, String failingUrl) {
        Logger2.log(TAG, "Page load error.");
        // Only the loading view is hidden here; the retry hint is left as it is.
        loadingView.setVisibility(View.GONE);
    }

    public void updateContent(String htmlTemplate_, NewsItem2 newsItem, String channelId_, String keyword_, NewsActivity newsActivity, boolean fetch, boolean refine) {
        this.newsItem = newsItem;
        this.newsActivity = newsActivity;
        channelId = channelId_;
        keyword = keyword_;
        this.refine = refine;
        htmlTemplate = htmlTemplate_;
        // With a null item the fields are still stored, but nothing loads and the comment list is
        // not set.
        if (newsItem != null) {
            Logger2.e(TAG, "*** media type: " + newsItem.moreType);
            isPlainNews = newsItem.isPlainNews();
            // The client learns the item's docId and url before loading begins.
            webViewClient.setPendingImage(newsItem.docId, newsItem.url);
            webViewClient.setCacheEnabled(newsItem.isDeleted);
            loadNewsContent(fetch);
            // Needs a non-null newsActivity, plus the contentRecyclerView that bind sets.
            this.newsActivity.setCommentList(contentRecyclerView);
        }

    }

    public void initArticle() {
        // Posts ArticleInitRunnable 200 ms later; does nothing when there is no WebView.
        if (webView != null) {
            webView.postDelayed(new ArticleInitRunnable(this), 200);
        }
    }

    public void loadNewsContent(boolean fetch) {
        if (newsItem != null) {
            // Resets both timers, so isLoadComplete reads false and the duration getters report
            // elapsed time until the new load finishes.
            pageLoadDuration = contentReadyTime = 0;
            if (DEBUG) {
                Logger2.d("***", "update news content called.");
                Logger2.d("***", "new content null?" + TextUtils.isEmpty(newsItem.content));
                Logger2.d("****", "news content:" + newsItem.content);
            }
            // Non-plain items blank the view (errors are ignored) and then load a page URL through
            // loadPageUrl.
            if (!isPlainNews) {
                try {
                    webView.loadUrl("about:blank");
                } catch (Exception ignored) {
                }
                loadPageUrl();
            } else {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                // An app-wide flag that is consumed once. It is cleared, the page is blanked, and
                // ContentReloadRunnable is posted 200 ms later with the same fetch value; no HTML
                // is built on this call.
                if (HipuApplication.getInstance().reloadContentPending) {
                    HipuApplication.getInstance().reloadContentPending = false;
                    try {
                        final WebView webViewS = webView;
                        webViewS.loadUrl("about:blank");
                    } catch (Exception ignored) {
                    }
                    webView.postDelayed(new ContentReloadRunnable(this, fetch), 200);
                } else {
                    Logger2.d("**", "---first time");
                    paramBuilder = new StringBuilder();
                    paramBuilder.append("{");
                    paramBuilder.append("\"type\":\"android\",");
                    paramBuilder.append("\"more_comment\":true,");
                    Logger2.d(TAG, "** js called success :" + jsCallSuccess);
                    String content = newsItem.content;
                    appendNoImageFlag(false, false);
                    appendNetworkParam();
                    appendStyleParam();
                    appendRelatedWeibo();
                    // av4 is 1 when SDK_INT is above 13, otherwise 0.
                    if (Build.VERSION.SDK_INT > 13) {
                        paramBuilder.append("\"av4\":1,");
                    } else {
                        paramBuilder.append("\"av4\":0,");
                    }
                    paramBuilder.append("\"img_server\":\"i3.imgserver.example\",");
                    DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();
                    // Converts pixels to density-independent units. With 1080×1920 px at density
                    // 3, screen_width is 360, and screen_height is 640 − 48 − 45 = 547.
                    int pixNum = (int) (dm.widthPixels / dm.density);
                    int height = (int) (dm.heightPixels / dm.density) - 48 - 45;
                    paramBuilder.append("\"screen_width\":" + pixNum + ",");
                    paramBuilder.append("\"screen_height\":" + height + ",");
                    paramBuilder.append("\"width_pixel\":" + dm.widthPixels + ",");
                    // Empty content: only metadata is sent as the document, jsLoadFinished stays
                    // false, and retryLimit goes back to 30.
                    if (TextUtils.isEmpty(newsItem.content)) {
                        retryLimit = 30;
                        boolean b = TextUtils.isEmpty(newsItem.title);
                        if (b) {
                            skipDocument = true;
                        } else {
                            // An empty title, or a title starting with this literal prefix, sets
                            // skipDocument, so no "document" member is appended.
                            boolean startsWithX = newsItem.title.startsWith("\u4e00\u70b9");
                            if (startsWithX) {
                                skipDocument = true;
                            } else {
                                // at least we have the title, let's still load the document
                                skipDocument = false;
                            }
                        }
                        if (!skipDocument) {
                            jsLoadFinished = false;
                            try {
                                JSONObject jsonObject = new JSONObject();
                                jsonObject.put("docid", newsItem.docId);
                                jsonObject.put("title", newsItem.title);
                                jsonObject.put("source", newsItem.source);
                                // The date string gets a space and the offset from TimeUtils
                                // appended.
                                jsonObject.put("date", newsItem.date + " " + TimeUtils.getTimeZoneOffset());
                                jsonObject.put("is_up", newsItem.isUp);
                                jsonObject.put("up", newsItem.upCount);
                                jsonObject.put("is_down", newsItem.isDown);
                                jsonObject.put("down", newsItem.downCount);
                                paramBuilder.append("\"document\":");
                                paramBuilder.append(jsonObject.toString());
                                jsLoadFinished = false;
                            } catch (JSONException e) {
                            } // ignore
                        }

                        if (DEBUG)
                            Logger2.d(TAG, "** content empty, js load not finished");
                    } else {
                        if (DEBUG)
                            Logger2.d(TAG, "** content not empty, js load finish set to true");
                        skipDocument = false;
                        jsLoadFinished = true;
                        paramBuilder.append("\"document\":");
                        // Vote counts are spliced in front of the stored content. substring(1)
                        // drops the content's first character, so with up 3, {"title":"t"} becomes
                        // {"is_up":…,"up":3,"is_down":…,"down":…,"title":"t"}.
                        String jsonStr_prefix = "{" + "\"is_up\":" + newsItem.isUp + ","
                                + "\"up\":" + newsItem.upCount + ","
                                + "\"is_down\":" + newsItem.isDown + ","
                                + "\"down\":" + newsItem.downCount + ",";
                        String jsonStr = content != null ? jsonStr_prefix + content.substring(1) : jsonStr_prefix;
                        paramBuilder.append(jsonStr);
                    }
                    paramBuilder.append("}");

                    if (htmlTemplate != null) {
                        // Every "######" in the template is replaced by the parameter object. A
                        // null template means nothing is loaded.
                        finalHtml = htmlTemplate.replace("######", paramBuilder.toString());
                        Logger2.d(TAG, "** call webview to load content");
                        try {
                            // An empty result just blanks the page and leaves loadStartTime
                            // unchanged.
                            if (TextUtils.isEmpty(finalHtml)) {
                                webView.loadUrl("about:blank");
                            } else {
                                webView.loadDataWithBaseURL(null, finalHtml, "text/html", "UTF-8", null);
                                loadStartTime = System.currentTimeMillis();
                            }
                        } catch (Exception ignored) {
                        }
                        Logger2.d(TAG, "** after call webview load content");
                    }
                }
            }
        }
    }

    private void appendNoImageFlag(boolean fetch, boolean strongRefine) {
        // With fetch false, no_image is the inverse of NetworkUtil.isImageEnabled. With fetch
        // true, it is false if strongRefine is set or images are enabled.
        if (fetch) {
            if (strongRefine || NetworkUtil.isImageEnabled()) {
                paramBuilder.append("\"no_image\":false,");
            } else {
                paramBuilder.append("\"no_image\":true,");
            }
        } else {
            if (!NetworkUtil.isImageEnabled()) {
                paramBuilder.append("\"no_image\":true,");
            } else {
                paramBuilder.append("\"no_image\":false,");
            }
        }
    }

    private void appendNetworkParam() {
        // The "net" key is omitted when the network type is null.
        if (NetworkUtil.getNetworkType(newsActivity) != null) {
            paramBuilder.append("\"net\":\""
                    + NetworkUtil.getNetworkType(newsActivity) + "\",");
        }
    }

    private void appendStyleParam() {
        // Builds "f-" plus fontSize + 1, then " night" in night mode; fontSize 2 at night gives
        // "f-3 night". applyFontStyle builds the same string.
        int fontSize = HipuApplication.getInstance().fontSize;
        paramBuilder.append("\"style\":\"f-");
        paramBuilder.append(fontSize + 1);
        if (nightMode) {
            paramBuilder.append(" night");
        }
        paramBuilder.append("\",");
    }

    private void appendRelatedWeibo() {
        // The value is inserted as is, without quoting, so relatedWeiboUsers must already be valid
        // JSON text.
        if (newsItem != null && !TextUtils.isEmpty(newsItem.relatedWeiboUsers)) {
            paramBuilder.append("\"related_weibo_users\":");
            paramBuilder.append(newsItem.relatedWeiboUsers);
            paramBuilder.append(",");
        }
    }

    /*
     * 新闻图集
     */
    void openSlideView(String urlString, int initialImagePos) {

        // The image list is rebuilt by parsing content as JSON when it is null or empty, or when
        // dataType is 3 and it has fewer than 6 entries. Parse errors are swallowed, and the slide
        // view opens with whatever list exists.
        if (newsItem != null) {
            if (newsItem.imageUrls == null || newsItem.imageUrls.size() < 1
                    || (newsItem.dataType == 3 && newsItem.imageUrls.size() < 6)) {
                try {
                    // Repair the image list from the full content
                    JSONObject obj = new JSONObject(newsItem.content);
                    NewsItem2 tmpNewsItem = NewsItem2.fromJson(obj);
                    newsItem.imageUrls = tmpNewsItem.imageUrls;
                } catch (Exception e) {
                }
            }
        }

        SlideViewActivity.start(newsActivity, urlString, newsItem, initialImagePos);
    }

    public void openRelatedChannel(String sourceId, String sourceString) {
        // An empty sourceId gives flag 3: a keyword list for sourceString, tied to this doc's
        // channel and docId. Otherwise flag 0 opens the channel by id and name. Tracking follows
        // the same split; newsItem must be non-null.
        int flag = TextUtils.isEmpty(sourceId) ? 3 : 0;
        Intent intent = new Intent(newsActivity, ContentListActivity.class);
        intent.putExtra("source_type", flag);
        if (flag == 3) {
            intent.putExtra("keywords", sourceString);
            intent.putExtra("doc_channelid", channelId);
            intent.putExtra("doc_docid", newsItem.docId);
        } else {
            intent.putExtra("channelid", sourceId);
            intent.putExtra("channelname", sourceString);
        }
        newsActivity.startActivity(intent);

        if (flag == 3) {
            ActionTracker.trackClickWord(newsActivity,sourceString, newsItem.docId, channelId, "newsContentView");
        } else {
            ActionTracker.trackClickChannel(newsActivity,newsItem.channelId, null, "top", "newsContentView");
        }
        ActionTracker.trackSimpleAction("docRelateChannel");
    }

    public void clearPage() {
        try {
            // Blanks the WebView; exceptions are ignored.
            webView.loadUrl("about:blank");
        } catch (Exception e) {
        } // ignore
    }

    private void handleUrl(String url) {

    }

    public void updateScroll() {
        contentRecyclerView.updateScrollPosition();
    }

    public void resetPage() {
        // Saves the scroll position through contentRecyclerView before blanking, so bind must have
        // set it.
        updateScroll();
        clearPage();
    }

    private void loadPageUrl() {
        // Does nothing without an item or when its url is empty.
        if (newsItem != null && !TextUtils.isEmpty(newsItem.url)) {
            String url = newsItem.url;
            // For TESTING items or moreType 4, a session id is added as a query parameter. A
            // cookie "JSESSIONID=abc" gives "?sid=abc"; any other cookie is appended whole.
            if (newsItem.type == CardType2.TESTING || newsItem.moreType == 4) {
                String cookie = UserSession.getInstance().getCookie();
                if (cookie != null) {
                    if (cookie.startsWith("JSESSIONID=")) {
                        url += "?sid=" + cookie.substring("JSESSIONID=".length());
                    } else {
                        url += "?sid=" + cookie;
                    }
                }
            }

            int fontSize = HipuApplication.getInstance().fontSize;
            // Everything from "#" onward is the fragment, which page script reads and which is not
            // sent in the HTTP request. fontSize 1 at night on wifi gives url +
            // "#wellatro_fs=2&wellatro_night=1&wellatro_wifi=true".
            url += "#wellatro_fs=" + (fontSize + 1);

            if (nightMode) {
                url += "&wellatro_night=1";
            }

            if (!NetworkUtil.isImageEnabled()) {
                url += "&wellatro_noimg=true";
            }

            String netWorkStatus = NetworkUtil.getNetworkType(newsActivity);

            // Only a type string equal to "wifi" gives true; null or any other value gives false.
            if (netWorkStatus != null && netWorkStatus.equals("wifi")) {
                url += "&wellatro_wifi=true";
            } else {
                url += "&wellatro_wifi=false";
            }

            DisplayMetrics dm = HipuApplication.getInstance().getDisplayMetrics();

            if (newsItem.type == CardType2.YES_NO_QUESTION) {
                boolean voteSubmitted = AppDataStore.hasTopicVote(newsItem.docId);
                if (voteSubmitted) {
                    // indicate to web view client that current user has voted for this topic
                    url += "&wellatro_voted=true";
                }
                // '&t=...' can avoid loading the webpage from the cache
                url += "&t=" + System.currentTimeMillis();
            }
            // Height is in scaled-density units minus 105. With 1920 px at 3 that is 640 − 105 =
            // 535. A null dm or a computed value below 1 falls back to 540, giving 435.
            if (newsItem.dataType == 3) {
                int height = 540;
                if (dm != null) {
                    height = (int) (dm.heightPixels / dm.scaledDensity);
                }
                if (height < 1) {
                    height = 540;
                }
                url += "&wellatro_height=" + (height - 60 - 45);
            }

            if (DEBUG) {
                // keep the session id out of the log
                Logger2.log(TAG, "*** url=" + url.replaceAll("sid=[^#&]*", "sid=***"));
            }

            // Prefetched HTML, when present, is loaded with newsItem.url as base and a separate
            // history URL. The flag-decorated url, sid included, is not used in this branch.
            String webContent = AppDataStore.loadWebContent(newsItem.docId);
            if(TextUtils.isEmpty(webContent)) {
                webView.loadUrl(url);
            } else {
                String contentUrl = "http://news.example/n/" + newsItem.docId + "/?=android";
                webView.loadDataWithBaseURL(newsItem.url, webContent,
                        "text/html", null, contentUrl);

                if(DEBUG){
                    Logger2.log(TAG, "hit web prefetch cache");
                }

                // For urls starting with this host prefix, LazyImageRunnable is posted 1.5 s
                // later.
                if(newsItem.url != null && newsItem.url.startsWith("http://mp.weixin.qq.com")){
                    itemView.postDelayed(new LazyImageRunnable(this), 1500);
                }
            }

            // Set in both branches. The progress bar appears only for moreType 1 or 2, and only if
            // setProgressBar supplied one.
            loadStartTime = System.currentTimeMillis();
            if (progressBar != null
                    && (newsItem.moreType == 1 || newsItem.moreType == 2)) {
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public void applyFontStyle() {
        int fontSize = HipuApplication.getInstance().fontSize;
        StringBuilder styleBuilder = new StringBuilder();
        styleBuilder.append("f-");
        styleBuilder.append(fontSize + 1);
        if (nightMode) {
            styleBuilder.append(" night");
        }
        // Restyles the loaded page through the script's i_style without reloading it. void(0)
        // keeps the javascript: URL from replacing the document.
        webView.loadUrl("javascript:i_style('" + styleBuilder.toString() + "');void(0)");
    }

    final void runJsCallback(String callbackId, String jsonResult) {
        // Empty results are dropped, and the page gets no call. Otherwise JsCallbackRunnable is
        // posted to the UI thread, since bridge calls arrive on another thread.
        if (!TextUtils.isEmpty(jsonResult)) {
            newsActivity.runOnUiThread(new JsCallbackRunnable(this, callbackId, jsonResult));
        }
    }

    /**
     * String.matches needs the whole URL to match a pattern as a regex; the first match ends the
     * loop. A null url returns false.
     */
    public static boolean isUrlAllowed(String url) {
        boolean allowed = false;
        if (url != null) {
            for (String pattern : AppConfig2.URL_WHITELIST) {
                if (url.matches(pattern)) {
                    allowed = true;
                    break;
                }
            }
        }
        return allowed;
    }

    @Override
    public void onClick(View v) {
        boolean isNetConnect = HipuApplication.getInstance().isNetworkConnected();
        // When online, the retry clears the WebView cache including disk files, bypasses the cache
        // until the next bind, reloads with fetch false, posts a new timeout and tracks the click.
        // Offline, only a toast is shown.
        if (isNetConnect) {
            // Retry
            showLoading();
            Logger2.d(TAG, "Clear cache and reload web page.");
            webView.clearCache(true);
            webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            loadNewsContent(false);
            scheduleTimeout();
            ActionTracker.trackActionWithKeyValue(itemView.getContext(), "WebViewFailed", "click", "true");
        } else {
            ToastUtil.showToastText("没有网络连接", false);
        }
    }

    public boolean isLoadComplete() {
        // True once onPageLoaded has run after the latest loadNewsContent.
        return pageLoadDuration != 0;
    }

    public long getLoadDuration() {
        // The final duration once loaded, otherwise the time elapsed since loadStartTime.
        return pageLoadDuration != 0 ? pageLoadDuration : System.currentTimeMillis() - loadStartTime;
    }

    public long getContentReadyDuration() {
        // contentReadyTime when non-zero, otherwise the time elapsed since loadStartTime.
        return contentReadyTime != 0 ? contentReadyTime : System.currentTimeMillis() - loadStartTime;
    }

    public void setProgressBar(ProgressBar pb) {
        // Optional: every use checks for null.
        progressBar = pb;
    }
}
