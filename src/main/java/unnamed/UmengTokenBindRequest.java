/*
 * Push-token bind request built in its constructor. It sends the device id with "MMPP" swapped for
 * "UMPP", and the previously stored token with the same swap. It then stores the new token under
 * push_token and adds time zone and push settings. A reply stamps umeng_push_bind, and a give-up
 * queues the query for a later retry.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.util.Calendar;

import org.json.JSONObject;

public class UmengTokenBindRequest  extends BaseApiTask
{
  public UmengTokenBindRequest(TaskListener listener, CompositeTask parent)
  {
    super(listener, parent);

    this.ignoreResponse = true;
    this.request = new ApiUrl("push/binding-token-for-android");
    this.apiName = "binding-token-for-android";

    String newtoken = HipuApplication.getInstance().getAndroidId();
    newtoken = newtoken.replace("MMPP", "UMPP");
    this.request.addParam("new_token", newtoken);

    // Read before the save below, so old_token is the value from the previous bind.
    String oldtoken = SettingsPrefs.getString("push_token");
    if (!TextUtils.isEmpty(oldtoken)) {
      // The same marker swap is applied so the old and new tokens share one format; an empty
      // stored token is sent as is.
      oldtoken = oldtoken.replace("MMPP", "UMPP");
    }
    this.request.addParam("old_token", oldtoken);
    // Stored in its raw form from the device id plus the swap, before any reply arrives.
    SettingsPrefs.saveString("push_token", newtoken);
    Logger2.d("bindUmengToken", "Umeng push token:" + newtoken);

    Calendar cal = Calendar.getInstance();
    int offset = cal.get(Calendar.ZONE_OFFSET);
    offset += cal.get(Calendar.DST_OFFSET);
    // Milliseconds to seconds, so UTC-5 gives -18000000 / 1000 = -18000.
    offset /= 1000;
    this.request.addParam("time_zone", offset);

    this.request.addParam("enable", HipuApplication.getInstance().enablePush ? 1 : 0);
    // Inverted: a muted sound sends 0.
    this.request.addParam("sound", HipuApplication.getInstance().mutePushSound ? 0 : 1);
    if ("kepu".equals("xiaomi"))
      this.request.addParam("push_level", 1073741824);
    else{
      this.request.addParam("push_level", 1879048193);
    }

  }

  public UmengTokenBindRequest(TaskListener listener)
  {
    this(listener, null);
  }

  @Override
  protected void handleJson(JSONObject obj)
  {
    // Records only when a bind succeeded; the reply body is unused.
    SettingsPrefs.saveLong("umeng_push_bind", System.currentTimeMillis());
  }

  @Override
  protected void onGiveUp()
  {
    // The ignoreResponse flag set in the constructor makes a failed bind be queued under its own
    // operation name.
    if (this.ignoreResponse)
      AppDataStore.addPendingOperation("push/bind_umeng_push_token", this.request.getQuery(), null, true);
  }
}
