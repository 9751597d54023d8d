/*
 * Requests config/launch-screen, optionally with the screen size from setSize(). The "result"
 * array is parsed into SplashConfig entries kept in array order.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LaunchScreenRequest extends BaseApiTask {

    private SplashConfig[] launchScreens = new SplashConfig[0];

    /**
     * Private, so outside callers cannot attach a parent; subclasses reach this constructor
     * through the one-argument one.
     */
    private LaunchScreenRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiUrl("config/launch-screen");
        apiName = "launch-screen";
    }

    public LaunchScreenRequest(TaskListener listener) {
        this(listener, null);
    }

    @Override
    protected void handleJson(JSONObject json) {
        if (json == null) {
            return;
        }

        try {
            // A null response or a missing "result" keeps the previous array, which starts empty
            // rather than null.
            JSONArray array = json.optJSONArray("result");
            if (array == null) {
                return;
            }

            int len = array.length();
            launchScreens = new SplashConfig[len];
            for (int i = 0; i < len; i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                SplashConfig ls = SplashConfig.fromJson(jsonObject);

                if (ls != null) {
                    launchScreens[i] = ls;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public SplashConfig[] getLaunchScreens() {
        return launchScreens;
    }

    /*
     * @param width and height of the screen in pixels
     */
    public void setSize(int width, int height) {
        // Both values go into the query; for example, setSize(1080, 1920) adds width=1080 and
        // height=1920.
        request.addParam("width", width);
        request.addParam("height", height);
    }

}
