/*
 * Fetches the news list for one topic. setTopicId must be called before running to add the id and
 * an eight-field list. handleJson marks each parsed item as pinned. total is parsed but has no
 * getter here.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TopicNewsRequest extends BaseApiTask{

  LinkedList<NewsItem2> items = null;
  int total = 0;
  
  public TopicNewsRequest(TaskListener listener, CompositeTask parent){
    super(listener, parent);
    
    request = new ApiUrl("channel/news-list-for-topic");
    apiName = "news-list-for-topic";
  }
  
    public TopicNewsRequest(TaskListener listener)
    {
      this(listener, null);
    }

    public LinkedList<NewsItem2> getItems()
    {
      return this.items;
    }
    
    /**
     * The fields value follows the "first&fields=next" form and adds "category" on top of the push
     * list's fields.
     */
    public void setTopicId(String topicId){
      this.request.addParam("topic_id", topicId);

      String fields = "title&fields=source&fields=date&fields=image&fields=comment_count&fields=like&fields=url&fields=category";

      this.request.addParam("fields", fields);
    }

      @Override
      protected void handleJson(JSONObject obj)  {
        if (obj != null) {
          // Defaults to 0 when the key is missing.
          this.total = obj.optInt("total");

          this.items = new LinkedList();
          try {
            JSONArray jitems = obj.getJSONArray("result");
            if (jitems != null) {
              for (int i = 0; i < jitems.length(); i++) {
                NewsItem2 newsItem = NewsItem2.fromJson(jitems
                    .getJSONObject(i));
                if (newsItem != null) {
                  // Every topic item is pinned, as in PushListRequest.
                  newsItem.isPinned = true;
                  this.items.add(newsItem);
                }
              }
            }
          } catch (JSONException e) {
            // Items parsed before a failure stay in the list; a missing "result" leaves it empty.
            e.printStackTrace();
          }
        }
      }
    
  
}
