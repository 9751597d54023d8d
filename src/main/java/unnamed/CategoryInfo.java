/*
 * Builds a category (id, display name, image) from one JSON object and keeps a list of channels
 * for it. Parsing fails as a whole, giving null, when a required key is missing.
 */
package unnamed;

import android.text.TextUtils;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryInfo
{
  public String id;
  public String name;
  public String image;
  public LinkedList<Channel2> channels = new LinkedList();

  public static CategoryInfo fromJson(JSONObject obj){
    CategoryInfo cat = null;
    if (obj != null) {
      cat = new CategoryInfo();

      try {
        cat.id = obj.getString("id");
        cat.name = JsonUtil.getString(obj, "name");
        // An empty "name" falls back to the "text" key, so either spelling of the label is
        // accepted.
        if (TextUtils.isEmpty(cat.name))
          cat.name = JsonUtil.getString(obj, "text");
        cat.image = obj.getString("image");
      } catch (JSONException e) {
        // A missing "id" or "image" discards the whole category rather than returning a partly
        // filled one.
        cat = null;
      }
    }
    return cat;
  }
  
}
