/*
 * Turns a response into a list of categories, a flat list of channels and the selected id.
 * "selected" and "categories" are required, and their failure returns null. "channels" is optional
 * and is parsed in a separate try.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelCategoryList
{
  public LinkedList<CategoryInfo> categories = new LinkedList();
  public LinkedList<Channel2> channels = new LinkedList();
  public String selectedId = null;

  public static ChannelCategoryList fromJson(JSONObject obj){
    ChannelCategoryList categories = null;

    if (obj != null) {
      categories = new ChannelCategoryList();
      try {
        categories.selectedId = obj.getString("selected");
        JSONArray jcats = obj.getJSONArray("categories");
        for (int i = 0; i < jcats.length(); i++) {
          CategoryInfo cat = CategoryInfo.fromJson(jcats
              .getJSONObject(i));
          // Categories that CategoryInfo.fromJson rejects are skipped, not fatal.
          if (cat != null)
            categories.categories.add(cat);
        }
      } catch (JSONException e) {
        return null;
      }
      // A missing or bad "channels" array keeps the categories and any channels already added
      // before the failing entry.
      try {
        JSONArray jchs = obj.getJSONArray("channels");
        for (int i = 0; i < jchs.length(); i++) {
          Channel2 channel = Channel2.fromJson(jchs
              .getJSONObject(i));
          if (channel != null)
            categories.channels.add(channel);
        }
      } catch (JSONException e) {
      }
    }
    return categories;
  }
  
}
