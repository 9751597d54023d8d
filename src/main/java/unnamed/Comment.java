package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * Two comments are equal when their msgId matches, whatever the subclass. Two null ids count as
 * equal.
 */
public abstract class Comment implements Serializable {

    public String msgId;

    public int userId;

    public String nickname;

    public String profile;

    public String date;

    public abstract int getType();

    /**
     * Does no null check itself. The subclass overrides return early on null.
     */
    public void parseBaseFields(JSONObject jsonobj) {
        msgId = jsonobj.optString("msgid");
        // A missing userid gives 0.
        userId = jsonobj.optInt("userid");
        nickname = jsonobj.optString("nickname");
        profile = jsonobj.optString("profile");
        date = jsonobj.optString("date");
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (o == null || !(o instanceof Comment)) {
            return false;
        }
        return TextUtils.equals(((Comment) o).msgId, msgId);
    }
}
