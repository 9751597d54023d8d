/*
 * Fetches a page of pushed news between optional first and last doc ids. handleJson marks each
 * parsed item as pinned and records the server's total. Callers must call setPaging before
 * running; it adds the paging parameters and the field list.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PushListRequest extends BaseApiTask
{
  LinkedList<NewsItem2> items = null;
  int total = 0;
  
  public PushListRequest(TaskListener listener, CompositeTask parent){
    super(listener, parent);
    
    request = new ApiUrl("push/get-push");
    apiName = "get-push";
  }
  
  public PushListRequest(TaskListener listener){
    this(listener, null);
  }
  
    public int getTotal()
    {
      return this.total;
    }

    public LinkedList<NewsItem2> getItems(){
      return this.items;
    }
    
      /**
       * Empty ids are left out, so passing neither requests the newest count items; count is
       * always sent.
       */
      public void setPaging(String firstDocId, String lastDocId, int count)
      {
        if (!TextUtils.isEmpty(firstDocId)) {
          this.request.addParam("first_docid", firstDocId);
        }
        if (!TextUtils.isEmpty(lastDocId)) {
          this.request.addParam("last_docid", lastDocId);
        }
        this.request.addParam("count", count);

        // The same "first&fields=next" form that ChannelNewsRequest2.addField builds, written out
        // by hand for seven fields.
        String fields = "title&fields=source&fields=date&fields=image&fields=comment_count&fields=like&fields=url";

        this.request.addParam("fields", fields);
      }
      
      @Override
      protected void handleJson(JSONObject obj)
      {
        if (obj != null) {
          // optInt gives 0 when "total" is missing.
          this.total = obj.optInt("total");

          // Replaced on every parse, so a reused task returns only the latest page.
          this.items = new LinkedList();
          try
          {
            JSONArray jitems = obj.getJSONArray("result");
            if (jitems != null) {
              int nItems = jitems.length();
              for (int i = 0; i < nItems; i++) {
                NewsItem2 newsItem = NewsItem2.fromJson(jitems.getJSONObject(i));
                if (newsItem != null) {
                  // Every push item is pinned so it is set apart from ordinary feed items.
                  newsItem.isPinned = true;
                  this.items.add(newsItem);
                }
              }
            }
          } catch (JSONException e) {
            // A missing "result" or a bad entry stops parsing but keeps the items added so far.
            e.printStackTrace();
          }
        }
      }
}
