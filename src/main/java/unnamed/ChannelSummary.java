/*
 * Light channel record parsed from JSON, with an optional first document (id, title, types).
 * toChannel turns it into a Channel2 for callers that need the full type.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelSummary{
  public String id;
  public String name;
  public String type;
  public String image;
  public String summary;
  public String bookCount;
  public String docId;
  public String title;
  public boolean selected = false;
  public int docType = -1;
  public int mediaType = 0;
  
  /**
   * Only the six descriptive fields are copied; items, timestamps, selection and the tag keep
   * Channel2's defaults.
   */
  public Channel2 toChannel() {
    Channel2 channel = new Channel2();
    channel.id = this.id;
    channel.name = this.name;
    channel.image = this.image;
    channel.bookCount = this.bookCount;
    channel.type = this.type;
    channel.summary = this.summary;
    
    return channel;
  }
  
  public static ChannelSummary fromJson(JSONObject obj){
    ChannelSummary summary = null;
    if (obj != null) {
      summary = new ChannelSummary();
      // optString gives "" for a missing key, so these fields are never null after parsing.
      summary.id = obj.optString("id");
      summary.name = obj.optString("name");
      summary.image = obj.optString("image");
      summary.bookCount = obj.optString("bookcount");
      summary.type = obj.optString("type");
      summary.summary = obj.optString("summary");
      JSONArray docs = obj.optJSONArray("docs");
      if (docs != null) {
        // A "docs" array whose first entry is not an object rejects the whole summary. With no
        // "docs" array at all, docType stays -1 and mediaType stays 0.
        JSONObject doc = docs.optJSONObject(0);
        if (doc == null)
          return null;
        summary.docId = doc.optString("docid");
        summary.title = doc.optString("title");
        // optInt gives 0 when "dtype" or "mtype" is missing, so a present doc without them reads
        // as type 0, not -1.
        summary.docType = doc.optInt("dtype");
        summary.mediaType = doc.optInt("mtype");
      } 
    }
    return summary;
  }
  
}
