/*
 * Requests the channel category list from config/channel-categories, optionally naming a selected
 * channel. A non-null response is parsed into a ChannelCategoryList, which getCategories returns.
 */
package unnamed;

import org.json.JSONObject;

/**
 * This API retrieves the channel categories.
 */
public class ChannelCategories extends BaseApiTask {
    private static final String TAG = ChannelCategories.class.getSimpleName();
    ChannelCategoryList categories = null;
    private String selectedChannel = null;

    public ChannelCategories(TaskListener l) {
        this(l, null);
    }

    public ChannelCategories(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("config/channel-categories");
        apiName = "channel-categories";
    }

    public ChannelCategoryList getCategories() {
        return categories;
    }

    /**
     * This must run before the request is sent for the "selected" parameter to be included.
     */
    public void setSelectedChannel(String channelId ) {
        request.addParam("selected", channelId);
        selectedChannel = channelId;
    }

    @Override
    protected void handleJson(JSONObject result) {
        if (result != null) {
            // categories stays null until a non-null response arrives.
            categories = ChannelCategoryList.fromJson(result);
        }
    }
}
