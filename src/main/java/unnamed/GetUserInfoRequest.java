/*
 * Fetches the user's profile info from user/get-info. handleJson first copies profile_url onto the
 * current account and saves it to prefs. It then parses user_channels into the list that
 * getChannels returns.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetUserInfoRequest extends BaseApiTask {

    private static final String LOG_TAG = GetUserInfoRequest.class
            .getSimpleName();

    public GetUserInfoRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        request = new ApiUrl("user/get-info");
        apiName = "get-info";
    }

    public GetUserInfoRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    LinkedList<Channel2> channels = null;

    public LinkedList<Channel2> getChannels() {
        return channels;
    }

    @Override
    protected void handleJson(JSONObject jObj) {
        if (jObj != null) {
            // Profile url
            String profileUrl = JsonUtil.getString(jObj, "profile_url");
            // The profile url is saved before the channels are read, so it persists even when
            // channel parsing fails.
            UserSession userSession = UserSession.getInstance();
            User user = userSession.getAccount();
            user.profileUrl = profileUrl;
            user.saveToPrefs();

            try {
                JSONArray jarray = jObj
                        .getJSONArray("user_channels");
                int length = 0;
                if (jarray != null) {
                    length = jarray.length();
                }
                // Channels keep server order. Each element is cast to JSONObject and added exactly
                // as Channel2.fromJson returns it, with no null check.
                channels = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject chn = (JSONObject) jarray.get(i);
                    Channel2 channel = Channel2.fromJson(chn);
                    channels.add(channel);
                }
                // The channel list analytics event is marked only after every channel was read
                // without a JSONException.
                Analytics.markEventDone(AnalyticsEvent.CHANNEL_LIST);
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.warn(LOG_TAG, "parse user channels failed");
            }
        }
    }

}
