/*
 * Parses an encyclopedia-style card from JSON and keeps it only if it has a title, summary and
 * image. The title is URL-decoded, and up to four short links are collected in their original
 * order. Callers must handle a null result, both for null input and for a card that fails those
 * checks.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaikeCard extends Card implements Serializable {
    public String title = null;
    public String summary = null;
    public String image = null;
    public String url = null;
    /**
     * Always non-null and filled only by fromJson; it stays empty when the JSON has no usable
     * links.
     */
    public LinkedList<BaikeLink> links = new LinkedList<BaikeLink>();

    public BaikeCard() {
        super();
        this.type = CardType2.BAIKE;
    }

    @Override
    public LinkedList<?> getItems() {
        // Returns null rather than an empty list, so callers must check the result before using
        // it.
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public static BaikeCard fromJson(JSONObject json) {
        BaikeCard card = null;
        int i = 0;
        if (json != null) {
            card = new BaikeCard();
            try {
                // If UTF-8 decoding is reported unsupported, the raw title string is kept instead.
                card.title = URLDecoder.decode(json.optString("title"), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                card.title = json.optString("title");
            }
            card.url = json.optString("url");
            card.summary = json.optString("summary");
            card.image = json.optString("image");

            // The title is checked after decoding, so a title that decodes to an empty string also
            // makes the result null.
            if (TextUtils.isEmpty(card.summary) || TextUtils.isEmpty(card.image)
                    || TextUtils.isEmpty(card.title)) {
                card = null;
            } else {
                JSONArray links = json.optJSONArray("links");
                if (links != null) {
                    int count = links.length();
                    int validCount = 0;

                    // keep at most four links whose text is short enough
                    for (i = 0; i < count && validCount != 4; i++) {
                        JSONObject obj = links.optJSONObject(i);

                        // A non-object entry ends the scan, so any valid links after it are
                        // ignored.
                        if (obj == null) {
                            break;
                        } else {
                            String text = obj.optString("text");
                            String url = obj.optString("url");

                            // Entries are skipped, not counted, when text or url is empty or the
                            // text is longer than 9 bytes as ByteLengthUtils measures it; for
                            // example, with six entries where only the second is too long, entries
                            // 1, 3, 4 and 5 are kept.
                            if (TextUtils.isEmpty(text)
                                    || TextUtils.isEmpty(url)
                                    || ByteLengthUtils.getByteLength(text) > 9) {
                                continue;
                            } else {
                                validCount++;
                                card.links.add(new BaikeLink(text, url));
                            }
                        }
                    }
                }
            }
        }
        return card;
    }
}
