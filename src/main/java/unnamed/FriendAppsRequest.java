/*
 * Fetches the list at data/friend-apps and exposes it as a RecommendedApp array. The array stays
 * empty until a response with a "result" array arrives.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FriendAppsRequest extends BaseApiTask {

    private RecommendedApp[] friendApps = new RecommendedApp[0];

    public FriendAppsRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiUrl("data/friend-apps");
        apiName = "friend-apps";
    }

    public FriendAppsRequest(TaskListener listener) {
        this(listener, null);
    }

    @Override
    protected void handleJson(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            // A null response or a missing "result" leaves the previous array untouched. Otherwise
            // the array is replaced, with one slot per entry.
            JSONArray array = json.optJSONArray("result");
            if (array == null) {
                return;
            }

            int len = array.length();
            friendApps = new RecommendedApp[len];
            // Each parsed entry keeps its original index.
            for (int i = 0; i < len; i++) {
                JSONObject j = array.getJSONObject(i);
                RecommendedApp app = RecommendedApp.fromJson(j);

                if (app != null) {
                    friendApps[i] = app;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public RecommendedApp[] getFriendApps() {
        return friendApps;
    }
}
