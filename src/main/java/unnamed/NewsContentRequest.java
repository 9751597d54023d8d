/*
 * Fetches the full content for a set of document ids in one GET and parses the returned documents
 * array into newsList.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsContentRequest extends BaseHttpRequest {
    LinkedList<NewsItem2> newsList = null;

    public NewsContentRequest() {
    }

    public LinkedList<NewsItem2> getNewsList() {
        return newsList;
    }

    /**
     * The ids are joined with commas, and the loop stops at the first null or empty id. For
     * example, {"a","b",null} gives docid=a,b. A null array returns false without sending any
     * request.
     */
    public boolean requestByDocIds(String[] docIds) {
        boolean succeed = false;
        if (docIds != null) {
            StringBuilder url = new StringBuilder();
            url.append("http://api.news.example/Website/");
            url.append("contents/content");
            url.append("?bottom_channels=true&docid=");
            for (int i = 0; i < docIds.length; i++) {
                if (TextUtils.isEmpty(docIds[i])) break;
                url.append(docIds[i]);
                if (i < docIds.length - 1 && docIds[i + 1] != null) {
                    url.append(",");
                }
            }
            url.append("&offline_download=true");
            url.append("&related_docs=true");
            url.append("&bottom_comments=true");
            url.append("&appid=YOUR_APP_ID");
            url.append("&version=010911");
            url.append("&platform=1");
            url.append("&cv="+ AppInfoUtil.getAppVersion());

            String urlStr = url.toString();
            Logger2.d(TAG, "url:\n" + urlStr);

            succeed = request(urlStr);
        }
        return succeed;
    }

    @Override
    protected void onJsonParsed(JSONObject json) {
        if (json != null) {
            // newsList is replaced before parsing, so a missing documents array leaves an empty
            // list rather than the previous one. Null results from fromJson are skipped.
            newsList = new LinkedList<NewsItem2>();
            try {
                JSONArray ary = json.getJSONArray("documents");
                if (ary != null && ary.length() >= 1) {
                    for (int i = 0; i < ary.length(); i++) {
                        JSONObject item = ary.getJSONObject(i);
                        NewsItem2 news = NewsItem2.fromJson(item);
                        if (news != null) newsList.add(news);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
