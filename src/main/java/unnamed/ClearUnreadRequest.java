/*
 * Request task that tells the server to clear unread push counts; the response body is ignored.
 */
package unnamed;

import org.json.JSONObject;

public class ClearUnreadRequest extends BaseApiTask
{
  public ClearUnreadRequest(TaskListener listener, CompositeTask parent) {
    super(listener, parent);
    
    request = new ApiUrl("push/clear-unread-for-android");
    apiName = "clear-unread-for-android";
  }
  
  public ClearUnreadRequest(TaskListener listener){
    this(listener, null);
  }
  
  /**
   * Nothing is read from the reply, so success is only the task finishing.
   */
  @Override
  protected void handleJson(JSONObject obj) {
    
  }
  
}
