/*
 * Message-center comment on a document: adds the document id, comment text and comment id to the
 * base fields, and reports type 2.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class DocComment extends Comment implements Serializable {

    // comment id on this document
    public String commentId;

    public String comment;

    public String docId;

    @Override
    public int getType() {
        return 2;
    }

    @Override
    public void parseBaseFields(JSONObject jsonobj) {
        // A null object leaves every field unset, the inherited ones included.
        if (jsonobj == null) {
            return;
        }
        super.parseBaseFields(jsonobj);

        docId = jsonobj.optString("docid");
        comment = jsonobj.optString("comment");
        commentId = jsonobj.optString("comment_id");
    }
}
