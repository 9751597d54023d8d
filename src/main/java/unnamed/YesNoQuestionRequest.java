/*
 * Sends a yes or no answer for a document and reads back the yes and no totals. setAnswer must run
 * before the task does. The counts are kept in private fields with no getter here.
 */
package unnamed;

import org.json.JSONObject;

public class YesNoQuestionRequest extends BaseApiTask{

  private int yesCount = 0;
  private int noCount = 0;
    
  /**
   * Private, so callers cannot attach a parent; every instance comes from the listener-only
   * constructor.
   */
  private YesNoQuestionRequest(TaskListener listener, CompositeTask parent){
    super(listener, parent);
    
    request = new ApiUrl("interact/yes-no-question");
    apiName = "yes-no-question";
  }
  
  public YesNoQuestionRequest(TaskListener listener){
    this(listener, null);
  }
  
    @Override
    protected void handleJson(JSONObject obj) {
      // Missing totals read as 0.
      this.yesCount = JsonUtil.getInt(obj, "yes", 0);
      this.noCount = JsonUtil.getInt(obj, "no", 0);
    }
    
    public void setAnswer(String docId, boolean isYes){
      this.request.addParam("docid", docId);
      // The boolean becomes the strings "yes" or "no" the endpoint takes.
      this.request.addParam("answer", isYes?"yes":"no");
    }
  
}
