/*
 * Sends a location change for a channel to user/switch-location, or freezes a channel's location
 * through setChannelId. The response body is ignored.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class SwitchLocationRequest extends BaseApiTask {

    private final String LOG_TAG = SwitchLocationRequest.class.getSimpleName();

    public SwitchLocationRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("user/switch-location");
        this.apiName = "switch-location";
    }

    public SwitchLocationRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    @Override
    protected void handleJson(JSONObject jObj) {
    }

    public void setLocation(String channelId, String location, String fromId) {
        this.request.addParam("channel_id", channelId);

        this.request.addParam("fromid", fromId);

        try {
            // The location is URL-encoded as UTF-8. If that charset were unsupported, an empty
            // location would be sent instead.
            String encode = URLEncoder.encode(location, "UTF-8");
            request.addParam("location", encode);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            request.addParam("location", "");
        }

    }

    public void setChannelId(String channelId) {
        this.request.addParam("channel_id", channelId);
        // freeze=true is sent with the channel id in place of a location.
        this.request.addParam("freeze", true);
    }

}
