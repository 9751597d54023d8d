/*
 * Builds list-request URLs for a channel news API and fills newsList from the JSON reply. Each
 * request method assembles query parameters for the item range cstart to cend and adds the common
 * app parameters. It then runs the blocking GET inherited from BaseHttpRequest. When the reply is
 * accepted, onJsonParsed replaces newsList, which getNewsList then returns.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * API: news-list-for-channel.
 */
public class ChannelNewsRequest extends BaseHttpRequest {
    static final String TAG11 = ChannelNewsRequest.class.getSimpleName();

    /**
     * Stays null until a reply is parsed. It becomes an empty list for code 41. It is left
     * unchanged if the result array is missing.
     */
    LinkedList<NewsItem2> newsList = null;

    public ChannelNewsRequest() {
    }

    public LinkedList<NewsItem2> getNewsList() {
        return newsList;
    }

    /**
     * Call getNewsList() afterwards to get the result.
     */
    public boolean requestLatestNews(int cstart, int cend) {

        // Uses the same endpoint as requestBestNews but with refresh=-1 and no infinite flag.
        // Returns the success flag from request.
        StringBuilder url = new StringBuilder();
        url.append("http://api.news.example/Website/channel/news-list-for-best-channel");
        url.append("?cstart=" + cstart);
        url.append("&cend=" + cend);
        url.append("&fields=docid&fields=date&fields=image&fields=image_urls&fields=like&fields=source&fields=title&fields=url&fields=comment_count&image_list=true&offline=true");
        url.append("&refresh=-1");
        appendCommonParams(url);

        String urlStr = url.toString();
        Logger2.d(TAG11, "url:\n" + urlStr);

        return request(urlStr);
    }

    /**
     * channelID is appended without URL encoding, so it must already be safe to place in a query
     * string.
     */
    public boolean requestChannelNews(int cstart, int cend, String channelID) {

        StringBuilder url = new StringBuilder();
        url.append("http://api.news.example/Website/channel/news-list-for-channel");
        url.append("?cstart=" + cstart);
        url.append("&cend=" + cend);
        url.append("&channel_id=" + channelID);
        url.append("&fields=docid&fields=date&fields=image&fields=image_urls&fields=like&fields=source&fields=title&fields=url&fields=comment_count&image_list=true&offline=true");
        url.append("&refresh=-1");
        appendCommonParams(url);

        String urlStr = url.toString();
        Logger2.d(TAG11, "url:\n" + urlStr);
        return request(urlStr);
    }

    @Override
    protected void onJsonParsed(JSONObject json) {
        if (json != null) {
            try {
                // A missing code field is only logged, and parsing falls through to reading
                // result.
                int code = json.getInt("code");
                if (code == 41) { // no more data
                    newsList = new LinkedList<NewsItem2>();
                    return;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.warn(TAG11, "parse get channel news list json result failed");
            }
            try {
                // A bad item ends the loop, leaving the items parsed so far in newsList.
                JSONArray ary = json.getJSONArray("result");
                newsList = new LinkedList<NewsItem2>();
                for (int i = 0; i < ary.length(); i++) {
                    JSONObject item = ary.getJSONObject(i);
                    NewsItem2 news = NewsItem2.fromJson(item);
                    newsList.add(news);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.warn(TAG11, "parse get channel news list json result failed");
            }
        }
    }

    /**
     * Differs from requestLatestNews only by refresh=-2 and infinite=true; cstart and cend are
     * passed through unchanged.
     */
    public boolean requestBestNews(int cstart, int cend) {

        StringBuilder url = new StringBuilder();
        url.append("http://api.news.example/Website/channel/news-list-for-best-channel");
        url.append("?cstart=" + cstart);
        url.append("&cend=" + cend);
        url.append("&fields=docid&fields=date&fields=image&fields=image_urls&fields=like&fields=source&fields=title&fields=url&fields=comment_count&image_list=true&offline=true");
        url.append("&refresh=-2");
        url.append("&infinite=true");
        appendCommonParams(url);

        String urlStr = url.toString();
        Logger2.d(TAG11, "url:\n" + urlStr);
        return request(urlStr);
    }

    /**
     * Appended last, so every request carries the same app id, version, platform and client
     * version parameters.
     */
    private void appendCommonParams(StringBuilder url) {
        url.append("&appid=YOUR_APP_ID");
        url.append("&version=010911");
        url.append("&platform=1");
        url.append("&cv="+ AppInfoUtil.getAppVersion());
    }
}
