/*
 * Asks config/client-version for the newest Android release of the app and keeps it as an
 * UpdateInfo read from result.latest_version.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class ClientVersionRequest extends BaseApiTask {

    private UpdateInfo latestVersion = null;

    public ClientVersionRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiUrl("config/client-version");
        apiName = "client-version";
        request.addParam("type", "android");
        request.addParam("appid", "kepu");
    }

    public ClientVersionRequest(TaskListener listener) {
        this(listener, null);
    }

    public UpdateInfo getLatestVersion() {
        return latestVersion;
    }

    @Override
    protected void handleJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // A missing "result" or "latest_version" object throws JSONException, which is only
        // printed. As with a null response, getLatestVersion() then stays null.
        try {
            json = json.getJSONObject("result");
            json = json.getJSONObject("latest_version");
            latestVersion = UpdateInfo.fromJson(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
