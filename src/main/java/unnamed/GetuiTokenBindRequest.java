/*
 * Builds a push-token bind request in its constructor. The device id has its "MMPP" marker swapped
 * for "GTPP", is stored under push_token_getui and is sent with the time zone and push settings. A
 * reply stamps the bind time. If the task gives up, the query is queued as a pending operation for
 * a later retry.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.util.Calendar;

import org.json.JSONObject;

public class GetuiTokenBindRequest extends BaseApiTask{

  public GetuiTokenBindRequest(TaskListener listener, CompositeTask parent) {
    super(listener, parent);
    
    // With ignoreResponse set, onGiveUp queues the query as a pending operation.
    ignoreResponse = true;
    request = new ApiUrl("push/binding-token-for-android");
    apiName  = "binding-token-for-android";
    
    String newtoken = HipuApplication.getInstance().getAndroidId();
    // Only the marker substring is swapped; an id without "MMPP" is sent unchanged.
    newtoken = newtoken.replace("MMPP", "GTPP");
    String oldtoken = SettingsPrefs.getString("push_token_getui");
    if (!TextUtils.isEmpty(oldtoken)) {
      oldtoken = newtoken;
    }
    // The new token is saved before the request runs, so it is stored even if the bind never
    // succeeds.
    SettingsPrefs.saveString("push_token_getui", newtoken);
    this.request.addParam("new_token", newtoken);
    this.request.addParam("old_token", oldtoken);
    
    Calendar cal = Calendar.getInstance();
    int offset = cal.get(Calendar.ZONE_OFFSET);
    offset += cal.get(Calendar.DST_OFFSET);
    // Zone plus daylight offset, in ms, becomes seconds; UTC+8 without daylight saving gives
    // 28800000 / 1000 = 28800.
    offset /= 1000;
    this.request.addParam("time_zone", offset);

    this.request.addParam("enable", HipuApplication.getInstance().enablePush ? 1 : 0);
    // The value is inverted: a muted push sound sends 0.
    this.request.addParam("sound", HipuApplication.getInstance().mutePushSound ? 0 : 1);
    if ("kepu".equals("xiaomi"))
      this.request.addParam("push_level", 1073741824);
    else{
      this.request.addParam("push_level", 1879048193);
    }
  }

  
  @Override
  protected void handleJson(JSONObject obj)
  {
    // Only the time of a successful bind is kept; the body is not read.
    SettingsPrefs.saveLong("getui_push_bind", System.currentTimeMillis());
  }
  
    @Override
    protected void onGiveUp()
    {
      if (this.ignoreResponse)
        AppDataStore.addPendingOperation("push/bind_getui_push_token", this.request.getQuery(), null, true);
    }
    
}
