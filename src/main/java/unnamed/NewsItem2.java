/*
 * Models one feed entry parsed from a JSON object. fromJson takes one of two paths depending on
 * ctype. Plain news fills the many scalar fields directly. Any other ctype is handed to
 * CardParser, and only a few fields are copied alongside the parsed card. An item that ends
 * without a docId is discarded as null, and equality rests on docId alone.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * a single news item data
 */
public class NewsItem2 implements Serializable {

    public static String TAG = NewsItem2.class.getSimpleName();

    /* common properties */
    public CardType2 type = CardType2.NEWS;
    public String title = null;
    public int likeCount = 0;
    /**
     * Starts at -1, but the news path of fromJson sets 0 when the key is missing.
     */
    public int commentCount = -1;
    public String date = null;
    public String source = null;
    public String docId = null;
    public String coverImage = null;
    public String image = null;
    public boolean authorVerified = false;
    public Card cardDetail = null;

    public boolean isLiked = false;
    public boolean isPinned = false;

    public boolean isHidden = false;

    /* news */
    public int dataType = -1;
    public int moreType = 0;
    public int tagType = 0;  // 0 -> none, 1->hot, 2 -> recommend, 3 sticky
    public List<String> imageUrls = new LinkedList<String>();
    public String content;
    public String meta = null;
    public String url = null;
    public String debugInfo;

    // up and down
    public int upCount = 0;
    public boolean isUp = false;
    public int downCount = 0;
    public boolean isDown = false;
    public String summary = null;
    public String relatedWeiboUsers = null;

    // channel
    public String channelId = null;
    public String channelName = null;

    // misc
    public transient boolean isCached = false;
    public boolean isDeleted = false;

    public NewsItem2() {
        isLiked = false;
        tagType = 0;  // 0 -> none, 1->hot, 2 -> recommend, 3 sticky
    }

    public static NewsItem2 fromJson(JSONObject json) {
        NewsItem2 item = null;

        if (json != null) {
            item = new NewsItem2();

            try {
                String ctype = json.optString("ctype");

                // A missing or empty ctype is treated as news.
                if (TextUtils.isEmpty(ctype) || "news".equals(ctype)) {
                    item.content = json.optString("content");

                    // a non-empty content is replaced by the whole json text
                    if (!TextUtils.isEmpty(item.content)) {
                        // Non-empty content is replaced by the full JSON text, so the stored
                        // content holds the whole object. Empty content stays as the empty string
                        // returned by optString.
                        item.content = json.toString();
                    }

                    // optString gives an empty string for a missing docid, so a news item keeps a
                    // non-null docId with type UNKNOWN instead of being dropped at the end.
                    item.docId = json.optString("docid");

                    if (!TextUtils.isEmpty(item.docId)) {
                        item.type = CardType2.NEWS;
                    } else {
                        item.type = CardType2.UNKNOWN;
                    }

                    item.image = json.optString("image");
                    item.isLiked = json.optBoolean("is_like", false);
                    item.commentCount = json.optInt("comment_count", 0);
                    item.likeCount = json.optInt("like", 0);
                    item.channelId = json.optString("channel_id");
                    item.channelName = json.optString("channel_name");
                    item.authorVerified = json.optBoolean("auth", false);
                    item.date = json.optString("date");
                    item.source = json.optString("source");
                    item.url = json.optString("url");
                    item.title = json.optString("title");
                    item.meta = json.optString("meta");
                    item.dataType = json.optInt("dtype", -1);
                    item.summary = json.optString("summary");
                    item.debugInfo = json.optString("debug");

                    // Only the first tag counts: tag_personalize gives 2, tag_weibo_pop gives 1
                    // and tag_sticky gives 3, while any other tag leaves 0. Errors here are
                    // ignored so the rest of the item still parses.
                    try {
                        JSONArray tagArray = json.optJSONArray("tags");
                        if (tagArray != null && tagArray.length() > 0) {
                            String tag = tagArray.getString(0);
                            if (tag.equals("tag_personalize")) {
                                item.tagType = 2;
                            } else if (tag.equals("tag_weibo_pop")) {
                                item.tagType = 1;
                            } else if (tag.equals("tag_sticky")) {
                                item.tagType = 3;
                            }
                        }
                    } catch (Exception e) {
                    }

                    // URLs are appended in array order to the empty list created with the item.
                    if (json.has("image_urls")) {
                        JSONArray imageUrls = json.optJSONArray("image_urls");
                        for (int i = 0; i < imageUrls.length(); i++) {
                            item.imageUrls.add(imageUrls.getString(i));
                        }
                    }

                    if (json.has("related_weibo_users")) {
                        JSONArray weiboUsers = json.optJSONArray("related_weibo_users");
                        if (weiboUsers != null) {
                            // Kept as the raw JSON array text rather than parsed.
                            item.relatedWeiboUsers = weiboUsers.toString();
                        }
                    }

                    item.moreType = json.optInt("mtype", 0);
                    item.upCount = json.optInt("up", 0);
                    item.isUp = json.optBoolean("is_up", false);
                    item.downCount = json.optInt("down", 0);
                    item.isDown = json.optBoolean("is_down", false);
                } else {
                    // If CardParser returns null, docId stays null and the item is dropped at the
                    // end of fromJson.
                    Card card = CardParser.parse(json, ctype);

                    if (card != null) {
                        item.docId = json.optString("docid");

                        if (TextUtils.isEmpty(item.docId)) {
                            // A missing docid falls back to the hash of the JSON text, so
                            // identical payloads get the same id and compare as equal.
                            item.docId = String.valueOf(json.toString().hashCode());
                        }

                        item.cardDetail = card;
                        item.type = card.type;
                        // The default here is 0, while the news path uses -1.
                        item.dataType = json.optInt("dtype", 0);

                        parseExtraFields(item, json);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                Logger2.e(TAG, "parse News item failed");
            }

            // docId can be null here only when the card path got no card or an exception came
            // before docId was set.
            if (item.docId == null) {
                item = null;
            }
        }

        return item;
    }

    private static void parseExtraFields(NewsItem2 item, JSONObject json) {
        // Question cards take their title, counts, date, source and like flag from the JSON, and
        // testing cards take only url. Other card types keep the defaults.
        if (item.type == CardType2.YES_NO_QUESTION) {
            item.commentCount = json.optInt("comment_count", 0);
            item.likeCount = json.optInt("like", 0);
            item.date = json.optString("date");
            item.source = json.optString("source");
            item.isLiked = json.optBoolean("is_like", false);
            item.title = json.optString("title");
        } else if (item.type == CardType2.TESTING) {
            item.url = json.optString("url");
        }
    }

    @Override
    public boolean equals(Object o) {

        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof NewsItem2)) return false;

        NewsItem2 other = (NewsItem2) o;

        // Two items are equal only when both have non-empty docIds and those ids match, so an item
        // without a docId equals only itself.
        if (!TextUtils.isEmpty(docId) && !TextUtils.isEmpty(other.docId)) {
            return docId.equals(other.docId);
        }

        return false;
    }

    /**
     * Plain means moreType is 0 and the item is not a question card.
     */
    public boolean isPlainNews() {
        return (moreType == 0 && this.type != CardType2.YES_NO_QUESTION);
    }

    public boolean isSameNews(NewsItem2 neighbor) {
        // A null neighbor fails equals first, so its content is never read. TextUtils.equals
        // treats two null contents as equal.
        return equals(neighbor) && TextUtils.equals(content, neighbor.content);
    }

}
