/*
 * Fetches the upcoming activity's settings from config/activity-version. When the response has a
 * "result" object, it copies the url, name, id and num from it into fields and passes them to the
 * ActivityState singleton.
 */
package unnamed;

import org.json.JSONObject;

/**
 * This API retuns the information of the coming up activity, including its url
 *
 */
public class ActivityInfo2 extends BaseApiTask{
    String url = null;
    int id = 0;
    int num = 0;
    String name = null;

    public ActivityInfo2(TaskListener l) {
        this(l, null);
    }

    public ActivityInfo2(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("config/activity-version");
        apiName = "activityInfo";
    }

    @Override
    protected void handleJson(JSONObject result) {
        // The event is marked done before any null check, so it is recorded even when the response
        // is null or has no result.
        Analytics.markEventDone(AnalyticsEvent.FETCH_MESSAGE_LIST);

        if (result != null) {
            JSONObject jsn = result.optJSONObject("result");

            if (jsn != null) {
                // optString and optInt return an empty string and 0 for absent keys, so those
                // defaults reach ActivityState instead of null.
                url = jsn.optString("url");
                name = jsn.optString("name");
                id = jsn.optInt("id");
                num = jsn.optInt("num");
                ActivityState state = ActivityState.getInstance();
                state.update(id, num, url, name);
            }
        }
    }
}
