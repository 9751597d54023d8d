/*
 * Reads update data from a JSON object: version, url, description, minimum version and a force
 * flag.
 */
package unnamed;

import org.json.JSONObject;

public class UpdateInfo {
    public String version = null;
    public String url = null;
    public String description = null;
    public String miniVersion = null;

    public boolean forceUpdate = false;

    public static UpdateInfo fromJson(JSONObject updateJson) {
        UpdateInfo updateInfo = null;

        // A null input returns null. force_update defaults to false when it is absent.
        if (updateJson != null) {
            updateInfo = new UpdateInfo();

            updateInfo.version = JsonUtil.getString(updateJson, "version");
            updateInfo.url = JsonUtil.getString(updateJson, "url");
            updateInfo.description = JsonUtil.getString(updateJson, "description");
            updateInfo.miniVersion = JsonUtil.getString(updateJson, "mini-version");
            updateInfo.forceUpdate = JsonUtil.getBoolean(updateJson, "force_update", false);
        }

        return updateInfo;
    }
}
