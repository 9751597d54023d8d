/*
 * Fire-and-forget ping that reports the client id with a fixed appid; the reply is ignored.
 */
package unnamed;

import org.json.JSONObject;

public class PingRequest extends BaseApiTask{

  /**
   * No listener or parent, so nobody is notified when it finishes.
   */
  public PingRequest(String clientId){
    super(null, null);
    
    request = new ApiUrl("push/ping-for-android");
    apiName = "ping-for-android";
    this.request.addParam("appid", "kepu");
    this.request.addParam("rid", clientId);
  }
  
  @Override
  protected void handleJson(JSONObject obj) {
    
  }
}
