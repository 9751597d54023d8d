/*
 * Reports an app open to proxy/open-app-log with device, distribution and badge-state values, then
 * applies the reply. The server time sets lastSysTime, and the client, activity, message and
 * feedback counts go into BadgeState. The splash section decides between scheduling a splash check
 * and downloading splash images. Sections missing from the reply are skipped.
 */
package unnamed;

import android.os.Build;

import com.wellatro.kepu.HipuApplication;

import java.util.Timer;

import org.json.JSONObject;

public class OpenAppLogRequest extends BaseApiTask {

    long lastSysTime = 0;

    public OpenAppLogRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);

        request = new ApiUrl("proxy/open-app-log");
        apiName = "open-app-log";

        request.addParam("appid", "kepu");
        request.addParam("deviceid", DataSyncHelper.getDeviceId());
        request.addParam("distribution", AppInfoUtil.getChannelName());
        request.addParam("deviceName", Build.MODEL);

        BadgeState badgeState = BadgeState.getInstance();
        request.addParam("cv", badgeState.getAppVersion());
        request.addParam("umid", badgeState.getUserIdOrDefault());
        request.addParam("smid", badgeState.getGroupIdOrDefault());
        request.addParam("aid", badgeState.getUnreadCount());
        request.addParam("fid", badgeState.getSessionIdOrDefault());
        request.addParam("sid", SplashScreenManager.getLatestTimestamp());
    }

    public OpenAppLogRequest(TaskListener listener) {
        this(listener, null);
    }

    public long getLastSysTime() {
        return lastSysTime;
    }

    @Override
    protected void handleJson(JSONObject json) {
        if (json == null) {
            return;
        }

        long ts = JsonUtil.getLong(json, "systime", 0L);
        // lastSysTime holds TimeUtils.calcServerTimeOffset(systime), not systime itself, and is
        // set only when systime is positive.
        if (ts > 0) {
            lastSysTime = TimeUtils.calcServerTimeOffset(ts);
        }

        BadgeState badgeState = BadgeState.getInstance();

        JSONObject c = json.optJSONObject("client");
        if (c != null) {
            // Any positive num counts as a new client version.
            badgeState.setHasNewVersion(c.optInt("num") > 0);
        }

        JSONObject a = json.optJSONObject("activity");
        if (a != null) {
            badgeState.setNewActivity(a.optInt("num"), a.optString("name"));
        }

        JSONObject m = json.optJSONObject("message");
        if (m != null) {
            badgeState.setNewMessageCount(m.optInt("num"));
        }

        JSONObject f = json.optJSONObject("feedback");
        if (f != null) {
            badgeState.setNewFeedbackCount(f.optInt("num"));
        }

        JSONObject s = json.optJSONObject("splash");
        if (s != null) {
            Logger2.d(SplashScreenManager.LOG_TAG, s.toString());
            // splashServiceState is shared with OpenAppLogTimerTask. Setting it to 0 here marks a
            // check as pending, so a repeated reply does not schedule a second timer; the task
            // sets it back to 1 once it starts the service.
            if (s.optInt("num") > 0) {
                if (HipuApplication.getInstance().splashServiceState != 0) {
                    Logger2.d(SplashScreenManager.LOG_TAG, "Schedule splash check....");
                    HipuApplication.getInstance().splashServiceState = 0;
                    Timer timer = new Timer();
                    // Timer runs on its own thread, so the task fires about five seconds later,
                    // off the calling thread.
                    timer.schedule(new OpenAppLogTimerTask(this), 5 * 1000);
                }
            } else {
                SplashScreenManager.downloadSplashImagesIfNecessary();
            }
        }
    }
}
