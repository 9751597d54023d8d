/*
 * Fetches widget news and keeps the raw JSON reply for callers through JsonResultProvider. Callers
 * add parameters first with addParam.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class WidgetNewsRequest extends BaseApiTask implements JsonResultProvider
{
  private JSONObject result3 = null;
  
  public WidgetNewsRequest(TaskListener listener, CompositeTask parent){
    super(listener, parent);
    
    request = new ApiUrl("channel/news-list-for-widget");
    apiName = "news-list-for-widget";
  }
  
  public WidgetNewsRequest(TaskListener listener){
    this(listener, null);
  }
  
  /**
   * A pair with an empty key or value is dropped without error.
   */
  public void addParam(String key, String value)  {
    if ( (!TextUtils.isEmpty(key)) && ( !TextUtils.isEmpty(value)))
      this.request.addParam(key, value);
  }
  
  @Override
  protected void handleJson(JSONObject obj){
    // Stored unparsed, possibly null, for getJsonResult to return.
    this.result3 = obj;
  }
  
  @Override
  public JSONObject getJsonResult(){
    return this.result3;
  }
  
}
