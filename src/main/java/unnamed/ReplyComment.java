/*
 * Message-center reply: adds comment, reply and document fields to the base fields, and reports
 * type 1.
 */
package unnamed;

import org.json.JSONObject;

public class ReplyComment extends Comment {

    // coment id at the top
    public String commentId;

    public String comment;

    // id of this comment
    public String replyId;

    public String reply;

    public String docId;

    @Override
    public int getType() {
        return 1;
    }

    public void parseBaseFields(JSONObject jsonobj) {
        if (jsonobj == null) {
            return;
        }
        super.parseBaseFields(jsonobj);

        commentId = jsonobj.optString("comment_id");
        comment = jsonobj.optString("comment");
        // Fills this class's own replyId, which hides Comment.replyId; equals and hashCode in
        // Comment read the inherited field, which is not set here.
        replyId = jsonobj.optString("reply_id");
        reply = jsonobj.optString("reply");
        docId = jsonobj.optString("docid");
    }
}
