/*
 * Searches channels by keyword through channel/search-channel. setSearchWord adds the URL-encoded
 * word to the query. handleJson parses the channels array of the reply into the list that
 * getChannels returns.
 */
package unnamed;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchChannelRequest extends BaseApiTask {

    LinkedList<Channel2> channels = null;

    public SearchChannelRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("channel/search-channel");
        this.apiName = "search-channel";
    }

    public SearchChannelRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    public LinkedList<Channel2> getChannels() {
        return channels;
    }

    public void setSearchWord(String search) {
        this.request.addParam("word", URLEncoder.encode(search));
    }

    @Override
    protected void handleJson(JSONObject jObj) {
        if (jObj != null) {
            try {
                JSONArray jarray = jObj
                        .getJSONArray("channels");
                // channels stays null if the reply has no channels array. Entries for which
                // Channel2.fromJson returns null are dropped.
                if (jarray != null) {
                    channels = new LinkedList<>();
                    for (int i = 0; i < jarray.length(); i++) {
                        JSONObject jobj = jarray.getJSONObject(i);
                        Channel2 newsItem = Channel2.fromJson(jobj);
                        if (newsItem != null) {
                            channels.add(newsItem);
                        }
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

}
