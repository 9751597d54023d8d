/*
 * Loads a list of channels from one of three channel endpoints chosen by an index. The
 * constructors pick the endpoint and add position, channel or group parameters. setCount sets how
 * many channels to return, and handleJson parses the channels array into the list that getChannels
 * returns.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecommendChannelRequest extends BaseApiTask {

    private static final String LOG_TAG = RecommendChannelRequest.class.getSimpleName();

    /**
     * Indexed by the type argument, so type must be 0, 1 or 2.
     */
    String[] endpoints = {
            "channel/recommend-channel",
            "channel/most-popular-channel",
            "home/channel-for-weibo"
    };

    LinkedList<Channel2> channels = null;
    private int type = 0;
    private String sourceId = null;

    public RecommendChannelRequest(TaskListener taskListener, CompositeTask parent, int type) {
        super(taskListener, parent);
        this.request = new ApiUrl(endpoints[type]);
        this.apiName = endpoints[type];
    }

    public RecommendChannelRequest(TaskListener taskListener, int type, String pos, String selectedChannelId) {
        this(taskListener, null, type);
        this.type = type;
        // position is sent only for type 0; the other endpoints never receive it.
        if (pos != null && type == 0) {
            this.request.addParam("position", pos);
        }

        if (!TextUtils.isEmpty(selectedChannelId)) {
            // The selected id is sent as group_id when pos is "group" and as channel_id otherwise.
            // An empty id sends neither.
            if (pos != null && pos.equals("group")) {
                this.request.addParam("group_id", selectedChannelId);
            } else {
                this.request.addParam("channel_id", selectedChannelId);
            }
        }
    }

    public LinkedList<Channel2> getChannels() {
        return channels;
    }

    @Override
    protected void handleJson(JSONObject jObj) {
        // The list is reset before parsing, so a malformed reply leaves it empty or holding the
        // channels read before the error.
        channels = new LinkedList<>();
        JSONArray jarray = null;
        try {
            jarray = jObj
                    .getJSONArray("channels");
            for (int i = 0; i < jarray.length(); i++) {
                JSONObject jobj = jarray.getJSONObject(i);
                Channel2 item = Channel2.fromJson(jobj);
                if (item != null) {
                    channels.add(item);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void setCount(int count) {
        // Sent as the num parameter; it can be called after construction, before the task runs.
        this.request.addParam("num", count);
    }

}
