/*
 * Turns one feed JSON object into a DocEntry. A missing ctype or "news" takes the news path, which
 * copies fields one by one; any other ctype goes to CardParser and the entry carries the resulting
 * card. An error in the news path is logged, and the partly filled entry is still returned as long
 * as docId was set.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class DocEntry extends NewsItem2 {

    /**
     * Both times are only filled on the news path.
     */
    public String createTime;
    public String deleteTime;

    public static DocEntry parse(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            DocEntry item = new DocEntry();

            try {
                String ctype = JsonUtil.optString(json, "ctype");
				if (ctype == null || "news".equals(ctype)) {
					item.content = JsonUtil.optString(json, "content");
					// A non-empty content field is replaced by the full JSON text of the object,
					// not kept as its own value.
					if (!TextUtils.isEmpty(item.content)) {
						item.content = json.toString();
					}
					item.docId = JsonUtil.optString(json, "docid");
					item.image = JsonUtil.optString(json, "image");
					item.isPinned = JsonUtil.optBoolean(json, "is_favorite", false);
					item.isLiked = JsonUtil.optBoolean(json, "is_like", false);
					item.commentCount = JsonUtil.optInt(json, "comment_count", 0);
					item.likeCount = JsonUtil.optInt(json, "like", 0);
					item.channelId = JsonUtil.optString(json, "channel_id");
					item.channelName = JsonUtil.optString(json, "channel_name");
					item.date = JsonUtil.optString(json, "date");
					item.source = JsonUtil.optString(json, "source");
					item.url = JsonUtil.optString(json, "url");
					item.title = JsonUtil.optString(json, "title");
					item.meta = JsonUtil.optString(json, "meta");
					item.dataType = json.optInt("dtype",0);
					item.summary = JsonUtil.optString(json,"summary");
					try {
						// A missing tags key throws here and the empty catch leaves tagType as it
						// was; only the first tag is checked, and other values also leave it
						// unchanged.
						JSONArray tags = json.getJSONArray("tags");
						if(tags != null && tags.length() > 0){
							String tag = tags.getString(0);
							if (tag.equals("tag_personalize")) {
								item.tagType = 2;
							} else if (tag.equals("tag_weibo_pop")) {
								item.tagType = 1;
							}
						}
					} catch (Exception e) {
					}

					if (json.has("image_urls")) {
						// If image_urls is not an array, the outer catch is reached and the fields
						// read after this point stay unset.
						JSONArray jsonArray = json.getJSONArray("image_urls");
						for (int i = 0; i < jsonArray.length(); i++) {
							item.imageUrls.add(jsonArray.getString(i));
						}
					}
					if(json.has("related_weibo_users")) {
						JSONArray weibos= json.getJSONArray("related_weibo_users");
						if (weibos != null){
							// Kept as the raw JSON array text.
							item.relatedWeiboUsers = weibos.toString();
						}
					}

					item.moreType = JsonUtil.optInt(json, "mtype", 0);
					item.createTime = JsonUtil.optString(json, "createTime");
					item.deleteTime = JsonUtil.optString(json, "deleteTime");
				} else {
					Card card = CardParser.parse(json, ctype);
					// Card entries get the hash of their JSON text as docId, so identical JSON
					// gives identical ids.
					item.docId = String.valueOf(json.toString().hashCode());
					if (card != null) {
						item.cardDetail = card;
						item.type = card.type;
						return item;
					}
					// A card that fails to parse makes the whole entry null.
					return null;
				}
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.log(TAG, "parse News item failed");
            }
            // A news entry with no docid is rejected as null.
            return item.docId != null ? item : null;
        }
    }
}
