/*
 * Saves the user's channel order by POSTing a gzipped JSON body to channel/set-order and reading
 * back the resulting channel list. The body is either a JSON string given to setOrderJson or one
 * that setOrder builds from a list of channels. writeRequestBody sends whichever string was set
 * last, and handleJson parses user_channels into the list that getChannels returns.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SetChannelOrderRequest extends BaseApiTask {
    private static final String LOG_TAG = SetChannelOrderRequest.class.getSimpleName();

    LinkedList<Channel2> channels = null;
    String orderJson = null;

    public SetChannelOrderRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("channel/set-order");
        this.apiName = "set-order";
        this.post = true;
        this.request.setMethod("POST");
        this.request.setGzip(true);
    }

    public SetChannelOrderRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    public LinkedList<Channel2> getChannels() {
        return channels;
    }

    public void setOrderJson(String jsonOrder) {
        this.orderJson = jsonOrder;
    }

    /**
     * Builds the order object in list order: channels with ids "a" and "b" give
     * {"order":[{"channel_id":"a"},{"channel_id":"b"}]}. If building fails, the previous order
     * string is kept.
     */
    public void setOrder(ArrayList<Channel2> channels) {
        JSONArray jarray = new JSONArray();
        for (Channel2 channel : channels) {
            JSONObject jobj = new JSONObject();
            JsonUtil.put(jobj, "channel_id", channel.id);
            jarray.put(jobj);
        }
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("order", jarray);
            setOrderJson(jobj.toString());
        } catch (Exception e) {
        }
    }

    @Override
    protected void handleJson(JSONObject jObj) {
        if (jObj != null) {
            try {
                JSONArray jarray = jObj.getJSONArray("user_channels");
                int length = 0;
                if (jarray != null) {
                    length = jarray.length();
                }
                // channels stays null when user_channels is missing, because the list is created
                // only after the array has been found.
                channels = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject chn = (JSONObject) jarray.get(i);
                    Channel2 channel = Channel2.fromJson(chn);
                    channels.add(channel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.warn(LOG_TAG, "parse user channels failed");
            }
        }
    }

    @Override
    protected void writeRequestBody(OutputStream os) {
        // With no order string set, nothing is written to the stream.
        if (!TextUtils.isEmpty(orderJson)) {
            writeGzipped(os, orderJson.getBytes());
        }
    }
}
