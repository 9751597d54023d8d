/*
 * Holds one feedback message read from JSON, with equality based on msgId alone; isPlain and
 * isRich classify the message by its numeric type.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class FeedbackItem implements Serializable {

    public int type;
    public String date;
    public String userId;
    public String profile;
    public String nickname;
    public String image;
    public String text;
    public String msgId;

    public static FeedbackItem parse(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            FeedbackItem t = new FeedbackItem();
            // A missing type reads as 0, so such items count as plain.
            t.type = json.optInt("type");
            t.date = json.optString("date");
            t.userId = json.optString("userid");
            t.profile = json.optString("profile");
            t.nickname = json.optString("nickname");
            t.image = json.optString("image");
            t.text = json.optString("text");
            t.msgId = json.optString("msgid");
            return t;
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof FeedbackItem)) return false;

        FeedbackItem that = (FeedbackItem) o;

        // TextUtils.equals also treats two null ids as equal.
        return TextUtils.equals(that.msgId, msgId);
    }

    public boolean isPlain() {
        // The two checks overlap: type 1 is both plain and rich, while type 2 is neither.
        return type == 0 || type == 1;
    }

    public boolean isRich() {
        return type == 1 || type == 3;
    }
}
