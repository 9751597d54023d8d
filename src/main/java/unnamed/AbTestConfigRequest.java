/*
 * Builds a GET to config/abtest that identifies the Android client by app id and the device's
 * Android id. The response is accepted, but nothing is read from it.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

import org.json.JSONObject;

public class AbTestConfigRequest extends BaseApiTask {

    public AbTestConfigRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiUrl("config/abtest");
        apiName = "abtest";
        request.addParam("type", "android");
        request.addParam("appid", "kepu");
        request.addParam("deviceid", HipuApplication.getInstance().getAndroidId());
    }

    public AbTestConfigRequest(TaskListener listener) {
        this(listener, null);
    }

    @Override
    protected void handleJson(JSONObject json) {
        // do nothing
    }

}
