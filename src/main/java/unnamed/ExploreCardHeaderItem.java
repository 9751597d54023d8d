/*
 * Holds one header entry of the explore card, built by fromJson. optString stores an empty string
 * for a missing key, so parsed fields are never null. ExploreCardHeaderClickListener uses action
 * as a doc id, a channel id or a URL, depending on type.
 */
package unnamed;

import org.json.JSONObject;

public	class ExploreCardHeaderItem {

    public String prefix;
    public String title;
    public String image;
    public String type;
    public String action;
    public String tip;


    public static ExploreCardHeaderItem fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        ExploreCardHeaderItem item = new ExploreCardHeaderItem();
        item.prefix = json.optString("prefix");
        item.title = json.optString("title");
        item.image = json.optString("image");
        item.type = json.optString("type");
        item.action = json.optString("action");
        item.tip = json.optString("tip");
        return item;
    }
}
