/*
 * Fetches channel exploration card data from appx/channel-exploration. The parsed ExploreCardData
 * is stored for getExplorationResult, and setChannelId can limit the request to one channel.
 */
package unnamed;

import org.json.JSONObject;

/**
 * This API retrieves the channel exploration data
 *
 */
public class ChannelExploration extends BaseApiTask {
    private static final String TAG = ChannelExploration.class.getSimpleName();
    ExploreCardData explorationResult = null;
    private String channelId = null;

    public ChannelExploration(TaskListener l) {
        this(l, null);
    }

    public ChannelExploration(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("appx/channel-exploration");
        apiName = "channel-exploration";
    }

    public ExploreCardData getExplorationResult() {
        return explorationResult;
    }

    public void setChannelId(String channelId) {
        // Null ids and ids starting with "-" are not sent, so for "-1" the request goes out
        // without channel_id and the id is only kept in the field.
        if (channelId != null && !channelId.startsWith("-")) {
            request.addParam("channel_id", channelId);
        }
        this.channelId = channelId;
    }

    @Override
    protected void handleJson(JSONObject result) {
        // The result is passed to fromJson even when it is null.
        explorationResult = ExploreCardData.fromJson(result);
    }
}
