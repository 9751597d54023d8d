/*
 * Connects script running in a news article's WebView to the hosting NewsContentFragment and its
 * NewsActivity. Page script calls each annotated method, and the method reads the fragment's state
 * (newsItem, newsActivity, timing fields). It then opens another activity, records tracking
 * events, starts a request, or posts UI work to the activity's main thread. The fragment reference
 * is the only shared state, and loadFinished writes the load-timing fields back onto it. Methods
 * that touch views first check that the activity exists and is not finishing, then post a
 * Runnable; the others act directly.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.content.GifPlayerActivity;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.content.NewsActivity;

import org.json.JSONArray;
import org.json.JSONObject;

class NewsJsInterface {
    /**
     * Set once in the constructor; every bridge method reaches the activity, the current news item
     * and the views through it.
     */
    final NewsContentFragment fragment;

    NewsJsInterface(NewsContentFragment newsContentFragment) {
        this.fragment = newsContentFragment;
    }

    @JavascriptInterface
    public void channel(String channelId, String channelName) {
        Logger2.d(NewsContentFragment.TAG, "show recommend Channel: \nchannelId=" + channelId + "  channelname=" + channelName);
        this.fragment.openRelatedChannel(channelId, channelName);
        // openRelatedChannel runs in both cases. An empty channelId means the page sent only a
        // name, so the event records it as a keyword instead of a channel id.
        if (TextUtils.isEmpty(channelId)) {
            ActionTracker.trackActionWithKeyValue(this.fragment.newsActivity, "clickDocKeyword", "keyword", channelName);
        } else {
            ActionTracker.trackActionWithKeyValue(this.fragment.newsActivity, "clickDocRecChn", "channelId", channelId);
        }
    }

    @JavascriptInterface
    public void image(String image, int index) {
        Logger2.d(NewsContentFragment.TAG, "show slide image:" + image + " index =" + index);
        this.fragment.openSlideView(image, index);
    }

    @JavascriptInterface
    public void gif(String url, int width, int height) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this.fragment.newsActivity, GifPlayerActivity.class);
            intent.putExtra("gif_url", url);
            // The page's dimensions are doubled before being passed on, so a 160x90 gif is sent as
            // 320x180 extras.
            intent.putExtra("width", width * 2);
            intent.putExtra("height", height * 2);
            this.fragment.newsActivity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void link(String url) {
        Logger2.d(NewsContentFragment.TAG, "show source linkage:" + url);
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(this.fragment.newsActivity, HipuWebViewActivity.class);
            intent.putExtra("url", url);
            this.fragment.newsActivity.startActivity(intent);
        }
    }

    @JavascriptInterface
    public void moreComment(String docId) {
        Logger2.d(NewsContentFragment.TAG, "show more comment called");
        // The docId argument is not used; the comment screen is opened with a null argument and
        // the same event is tracked.
        this.fragment.newsActivity.onCommentClicked(null);
        ActionTracker.trackSimpleAction("docShowMoreComment");
    }

    @JavascriptInterface
    public void commentView() {
        Logger2.d(NewsContentFragment.TAG, "show more comment called");
        // Delegates to moreComment, so both bridge names open the comments and record
        // docShowMoreComment.
        moreComment(null);
    }

    @JavascriptInterface
    public void like(String jsonData) {
        if (!TextUtils.isEmpty(jsonData)) {
            // The string is passed through unparsed as the comment id; null or empty input starts
            // no request.
            LikeCommentRequest req = new LikeCommentRequest(null);
            req.setCommentId(jsonData);
            req.tryStart();
        }
    }

    @JavascriptInterface
    public void loadFinished(int status) {
        // Only status 0 counts as success, and only then is contentReadyTime set. For example,
        // loadStartTime 1000 and a current time of 1450 give 450 ms. On failure the old value
        // stays.
        this.fragment.jsCallSuccess = status == 0;
        if (this.fragment.jsCallSuccess) {
            this.fragment.contentReadyTime = System.currentTimeMillis() - this.fragment.loadStartTime;
        }
    }

    @JavascriptInterface
    public void doc(String docId, String channelId, String eventType) {
        Logger2.d(NewsContentFragment.TAG, "show related doc:" + docId);
        Intent intent = new Intent(this.fragment.newsActivity, NewsActivity.class);
        // Marked with source type 6, while topicDoc uses 5 for the same activity.
        intent.putExtra("source_type", 6);
        intent.putExtra("docid", docId);
        // The session's push cache is cleared before the new NewsActivity is started.
        UserSession.getInstance().pushNewsCache = null;
        this.fragment.newsActivity.startActivity(intent);
        ContentValues values = new ContentValues();
        // newsItem can be null here, in which case the event carries no srcDoc.
        if (this.fragment.newsItem != null) {
            values.put("srcDoc", this.fragment.newsItem.docId);
        }
        values.put("docid", docId);
        if (!TextUtils.isEmpty(channelId)) {
            values.put("channelId", channelId);
        }
        Logger2.d(NewsContentFragment.TAG, "event name:" + eventType);
        // The event name comes straight from the page's eventType argument.
        ActionTracker.trackActionWithValues(this.fragment.newsActivity, eventType, "newsContentView", values);
        String pushSource = this.fragment.newsActivity.getPushType();
        // The extra report and push-read tracking run only when the activity's getPushType returns
        // a non-empty string.
        if (!TextUtils.isEmpty(pushSource)) {
            ReadDocReportRequest request = new ReadDocReportRequest(null);
            request.logClickPushDoc(docId, null, "newsContentView", pushSource);
            request.tryStart();
            ActionTracker.trackReadPushContent(this.fragment.itemView.getContext(), docId, "news", "pushNewsList", pushSource);
        }
    }

    @JavascriptInterface
    public void topicDoc(String docId, String topic) {
        Logger2.d(NewsContentFragment.TAG, "Show topic doc:" + docId);
        Intent intent = new Intent(this.fragment.newsActivity, NewsActivity.class);
        intent.putExtra("source_type", 5);
        intent.putExtra("docid", docId);
        if (!TextUtils.isEmpty(topic)) {
            try {
                JSONArray topicArray = new JSONArray(topic);
                if (topicArray != null) {
                    int s = topicArray.length();
                    // The current docId takes slot 0 and topic entries fill slots 1..s. For
                    // example, two topic objects with docids a and b give [docId, a, b]. A
                    // non-object entry leaves its slot null.
                    String topicDocIds[] = new String[(s + 1)];
                    topicDocIds[0] = docId;
                    for (int i = 1; i < s + 1; i++) {
                        JSONObject dstObj = topicArray.optJSONObject(i - 1);
                        if (dstObj != null) {
                            topicDocIds[i] = dstObj.optString("docid");
                        }
                    }
                    intent.putExtra("topic_news_array", topicDocIds);
                    // The same id list is put on the intent and stored as the session's
                    // bannerCache.
                    UserSession.getInstance().bannerCache = new StaticNewsList(topicDocIds);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.fragment.newsActivity.startActivity(intent);
        ContentValues values = new ContentValues();
        if (this.fragment.newsItem != null) {
            values.put("srcDoc", this.fragment.newsItem.docId);
        }
        values.put("docId", docId);
        ActionTracker.trackActionWithValues(this.fragment.newsActivity, "topic_news", "topic", values);
    }

    @JavascriptInterface
    public void vote() {
        // Requires a non-null newsItem whose cardDetail is a YesNoQuestionCard, or the cast
        // throws. The sum adds this vote to the stored counts, so 3 yes and 4 no become 8.
        YesNoQuestionCard card = (YesNoQuestionCard) this.fragment.newsItem.cardDetail;
        int sum = card.yesCount + card.noCount + 1;
        AppDataStore.saveTopicVote(this.fragment.newsItem.docId, 1, sum);
        // The local broadcast carries the doc id, so receivers registered for this action learn
        // which document was voted on.
        Intent intent = new Intent("com.wellatro.topicpkcardView");
        intent.putExtra("doc_id", this.fragment.newsItem.docId);
        LocalBroadcastManager.getInstance(this.fragment.itemView.getContext()).sendBroadcast(intent);
    }

    @JavascriptInterface
    public void printLog(String msg) {
        // The message is logged twice, once under a fixed js tag and once under the fragment's
        // tag.
        Logger2.log("js log", "web log:" + msg);
        Logger2.log(NewsContentFragment.TAG, msg);
    }

    @JavascriptInterface
    public void refresh() {
        Logger2.d(NewsContentFragment.TAG, "refresh called:");
        // Asks the activity to fetch the document content again.
        this.fragment.newsActivity.requestDocContent();
    }

    @JavascriptInterface
    public void setScrollTop(int top) {
        // Only restores the recycler view's saved position; the top value is not passed on.
        this.fragment.contentRecyclerView.restoreScrollPosition();
    }

    @JavascriptInterface
    public void scrollTo() {
        this.fragment.contentRecyclerView.switchContent();
    }

    @JavascriptInterface
    public void back() {
        // A missing or finishing activity makes the call a no-op.
        if (!(this.fragment.newsActivity == null || this.fragment.newsActivity.isFinishing())) {
            // Bridge calls come on a background thread; the back press belongs on the main one.
            final NewsActivity activity = this.fragment.newsActivity;
            // The activity is captured in a final local, so the Runnable acts on the instance
            // checked above even if the fragment field changes before it runs.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    activity.onBackPressed();
                }
            });
        }
    }

    @JavascriptInterface
    public void resetPos() {
        if (!(this.fragment.newsActivity == null || this.fragment.newsActivity.isFinishing())) {
            // Same guard as back; the reset itself runs in ResetPosRunnable on the main thread
            // with this interface as its handle.
            this.fragment.newsActivity.runOnUiThread(new ResetPosRunnable(this));
        }
    }

    @JavascriptInterface
    public void thumbUpArticle(String docId) {
        // The docId argument is ignored and state comes from the fragment's newsItem, which must
        // be non-null. isUp only selects which tracking event fires; the same ThumbsUpNews request
        // starts in both cases, reporting back to ThumbUpCallback2.
        if (this.fragment.newsItem.isUp) {
            ActionTracker.trackThumbUpCancel(this.fragment.newsItem.docId, this.fragment.newsItem.channelId, this.fragment.newsItem.meta);
        } else {
            ActionTracker.trackThumbUp(this.fragment.newsItem.docId, this.fragment.newsItem.channelId, this.fragment.newsItem.meta);
        }
        ThumbsUpNews thumbsUpNews = new ThumbsUpNews(this.fragment.newsItem.docId, this.fragment.newsItem.meta, new ThumbUpCallback2(this), null);
        thumbsUpNews.tryStart();
    }

    @JavascriptInterface
    public void thumbDownArticle(String docId) {
        // Mirrors thumbUpArticle: isDown picks cancel or thumb-down tracking, and
        // ThumbDownCallback2 receives the result.
        if (this.fragment.newsItem.isDown) {
            ActionTracker.trackThumbDownCancel(this.fragment.newsItem.docId, this.fragment.newsItem.channelId, this.fragment.newsItem.meta);
        } else {
            ActionTracker.trackThumbDown(this.fragment.newsItem.docId, this.fragment.newsItem.channelId, this.fragment.newsItem.meta);
        }
        ThumbsDownNews thumbsDownNews = new ThumbsDownNews(this.fragment.newsItem.docId, this.fragment.newsItem.meta, new ThumbDownCallback2(this), null);
        thumbsDownNews.tryStart();
    }


    @JavascriptInterface
    public void playVideo(String url) {
        // Only a null url is rejected. The video_play event is tracked even when the activity is
        // finishing, but playback is posted only to a live activity.
        if (url != null) {
            if (this.fragment.newsItem != null) {
                ActionTracker.trackActionWithKeyValue(HipuApplication.getInstance(), "video_play", "docId", fragment.newsItem.docId);
            } else {
                ActionTracker.trackSimpleAction("video_play");
            }
            if (!(this.fragment.newsActivity == null || this.fragment.newsActivity.isFinishing())) {
                this.fragment.newsActivity.runOnUiThread(new PlayVideoRunnable(this, url));
            }
        }
    }


    @JavascriptInterface
    public void toast(String message) {
        if (!(this.fragment.newsActivity == null || this.fragment.newsActivity.isFinishing())) {
            // Toasts need the main thread, so the message is handed to ToastRunnable there.
            this.fragment.newsActivity.runOnUiThread(new ToastRunnable(this, message));
        }
    }


    @JavascriptInterface
    public void reportContentType(int type) {
        // Only content type 30 has an effect: it turns off swiping on the activity, and nothing in
        // this class turns it back on.
        if (type == 30 && this.fragment.newsActivity != null) {
            this.fragment.newsActivity.setSwipeEnabled(false);
        }
    }


    @JavascriptInterface
    public void close() {
        // Finishes the hosting activity directly from the bridge call, without the null or
        // finishing check used above.
        this.fragment.newsActivity.finish();
    }
}
