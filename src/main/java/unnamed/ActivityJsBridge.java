/*
 * Exposes methods that page JavaScript can call to open a channel, a web link, a document or an
 * APK download from HuoDongActivity. Each call that acts also records a "clickActivity" event on
 * "activityPage". The event's values carry the action type and the page's activity id, so every
 * entry point pairs navigation with tracking.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.settings.HuoDongActivity;

public class ActivityJsBridge {
    final HuoDongActivity activity;

    private ActivityJsBridge(HuoDongActivity activity) {
        this.activity = activity;
    }

    public ActivityJsBridge(HuoDongActivity activity, ActivityBackListener backListener) {
        this(activity);
    }

    @JavascriptInterface
    public void channel(String chnid, String fullName, String actId) {
        Log.v(HuoDongActivity.TAG, "show recommend Channel: \n"
                + "channelId=" + chnid + "  channelname=" + fullName);
        activity.openChannel(chnid, fullName, actId);

        ContentValues values = new ContentValues();
        values.put("type", "channel");
        values.put("activityId", actId);
        ActionTracker.trackActionWithValues(activity, "clickActivity",
                "activityPage", values);
    }

    @JavascriptInterface
    public void link(String url, String actId) {
        Log.v(HuoDongActivity.TAG, "show source linkage:" + url);
        // An empty or null url ends the call, with no screen opened and no event tracked.
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(activity, HipuWebViewActivity.class);
            intent.putExtra("url", url);
            activity.startActivity(intent);

            ContentValues values = new ContentValues();
            values.put("type", "link");
            values.put("activityId", actId);
            ActionTracker.trackActionWithValues(activity, "clickActivity",
                    "activityPage", values);
        }
    }

    @JavascriptInterface
    public void doc(String docid, String actId) {
        Log.v(HuoDongActivity.TAG, "show houdong doc:" + docid);
        // Unlike link and apk, doc does not check its id for emptiness, so it always opens
        // NewsActivity and always tracks.
        Intent intent = new Intent(activity, NewsActivity.class);
        intent.putExtra("source_type", 6);
        intent.putExtra("docid", docid);
        UserSession.getInstance().pushNewsCache = null;
        activity.startActivity(intent);

        ContentValues values = new ContentValues();
        values.put("type", "doc");
        values.put("activityId", actId);
        ActionTracker.trackActionWithValues(activity, "clickActivity",
                "activityPage", values);
    }

    @JavascriptInterface
    public void apk(String apkurl, String apkname, String actId) {
        if (!TextUtils.isEmpty(apkurl)) {
            // The url's last path segment is passed to downloadFile as well; for a url ending in
            // "/files/app.apk" that segment is "app.apk".
            final Uri uri = Uri.parse(apkurl);
            DownloadHelper.downloadFile(activity, apkurl,
                    apkname, uri.getLastPathSegment(), actId);

            ContentValues values = new ContentValues();
            values.put("type", "apk");
            values.put("activityId", actId);
            ActionTracker.trackActionWithValues(activity, "clickActivity",
                    "activityPage", values);
        }
    }

    @JavascriptInterface
    public void printLog(String log) {
        Log.w("js log", "web log:" + log);
    }
}
