/*
 * Push-token bind request built in its constructor. Unlike the other bind requests, it uses the
 * device id as the token with no marker swap. A reply stamps the bind time, stores the whole reply
 * and collects its "topics" array into an array of strings. If the task gives up, the query is
 * queued for a later retry.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;

public class XiaomiTokenBindRequest extends BaseApiTask
{
  /**
   * Stays null until a reply contains a "topics" array.
   */
  private String[] topics = null;

  
  public XiaomiTokenBindRequest(TaskListener listener, CompositeTask parent){
    super(listener, parent);
    
    ignoreResponse = true;
    request = new ApiUrl("push/binding-token-for-android");
    apiName  = "binding-token-for-android";
    
    // The raw device id is used, so this token and the ones with swapped markers differ in their
    // stored form under the same push_token key.
    String newtoken = HipuApplication.getInstance().getAndroidId();
    // Read before the save below, so old_token is the previously stored value.
    String oldtoken = SettingsPrefs.getString("push_token");
    SettingsPrefs.saveString("push_token", newtoken);
    this.request.addParam("new_token", newtoken);
    
    this.request.addParam("old_token", oldtoken);
    
    Calendar cal = Calendar.getInstance();
    int offset = cal.get(Calendar.ZONE_OFFSET);
    offset += cal.get(Calendar.DST_OFFSET);
    // Same conversion as the other bind requests: ms of zone plus daylight offset become seconds.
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
  
  public XiaomiTokenBindRequest(TaskListener listener){
    this(listener, null);
  }
  
    public String[] getTopics()
    {
      return this.topics;
    }
  
    @Override
    protected void handleJson(JSONObject obj)
    {
      SettingsPrefs.saveLong("xiaomi_push_bind", System.currentTimeMillis());

      if (obj != null) {
        // The full reply is kept as text, so the topic list is available later without a new
        // request.
        SettingsPrefs.saveString("push_topic_list", obj
            .toString());
        JSONArray arr = obj.optJSONArray("topics");
        if (arr != null) {
          // Sized to the array; a non-string entry becomes its string form through optString.
          this.topics = new String[arr.length()];
          for (int i = 0; i < arr.length(); i++)
            this.topics[i] = arr.optString(i);
        }
      }
    }

    @Override
    protected void onGiveUp()
    {
      // The retry is queued only when ignoreResponse is set, which the constructor always does.
      if (this.ignoreResponse)
        AppDataStore.addPendingOperation("push/bind_xiaomi_push_token", this.request.getQuery(), null, true);
    }
    
}
