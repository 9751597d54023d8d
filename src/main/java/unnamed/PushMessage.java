/*
 * Turns a push notification JSON into a message, accepting the message either at top level or
 * wrapped in a payload object. Records typed debug or ping count as control pushes.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PushMessage implements Serializable {
    public String alert = null;
    public String title = null;
    public int badge = 0;
    public String sound = "default";

    public String recordId = null;
    public String recordType = null;
    public String pushType = null;  // value of key 'PT'

    public static PushMessage fromJson(JSONObject msgJson) {
        PushMessage msg = null;

        if (msgJson != null) {
            msg = new PushMessage();

            try {
                JSONObject payloadObj = msgJson.optJSONObject("payload");
                if (payloadObj != null) {
                    // When a payload object exists, every later key, including aps and PT, is read
                    // from it instead of from the outer object.
                    msgJson = payloadObj; // msg may in a inner structure.
                }

                msg.recordId = msgJson.optString("rid");
                msg.recordType = msgJson.optString("rtype");

                // getJSONObject throws when aps is missing. The catch then returns the message
                // with rid and rtype already set, while title, alert, badge, sound and pushType
                // keep their defaults.
                JSONObject apsObj = msgJson.getJSONObject("aps");

                msg.title = apsObj.optString("title");
                msg.alert = apsObj.optString("alert");
                msg.badge = apsObj.optInt("badge", 0);
                // A missing sound key yields an empty string, which replaces the default value.
                msg.sound = apsObj.optString("sound");
                msg.pushType = msgJson.optString("PT");
            } catch (JSONException e) {
            }
        }

        return msg;
    }

    public boolean isControlPush() {
        return !TextUtils.isEmpty(this.recordType) && (this.recordType.equals("debug") || this.recordType.equals("ping"));
    }
}
