/*
 * Turns one stored message JSON string into a Comment: type 1 gives a ReplyComment and type 2 a
 * DocComment, each filling its common fields from the object. A missing type reads as 0, so it
 * returns null, as does any other type or JSON that fails to parse.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageParser {
    public static Comment parseMessage(String json) {
        Comment comment = null;
        try {
            JSONObject obj = new JSONObject(json);
            int type = obj.optInt("type");
            switch (type) {
                case 1:
                    comment = new ReplyComment();
                    comment.parseBaseFields(obj);
                    break;
                case 2:
                    comment = new DocComment();
                    comment.parseBaseFields(obj);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {

        }
        return comment;
    }
}
