/*
 * Posts a user comment to the interact/add-comment endpoint, either on a document or as a reply to
 * an existing comment, and parses the created comment from the response. Callers set the query
 * with one of the two setters before the task runs. handleJson then fills the field that
 * getComment returns.
 */
package unnamed;

import java.net.URLEncoder;

import org.json.JSONObject;

public class AddCommentRequest
        extends BaseApiTask {

    /**
     * Stays null until a response with a parsable comment object arrives; any exception while
     * parsing is swallowed and leaves it null.
     */
    private Comment comment = null;
    private String docId = null;

    public AddCommentRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("interact/add-comment");
        this.apiName = "add-comment";
    }

    public AddCommentRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    public Comment getComment() {
        return comment;
    }

    // Comment a doc
    public void setComment(String docId, String comment, String impid) {
        this.docId = docId;
        // The comment text is URL-encoded before it is added to the query, while docid and impid
        // are added as given.
        this.request.addParam("comment", URLEncoder.encode(comment));
        this.request.addParam("docid", docId);
        this.request.addParam("impid", impid);
    }

    // Comment on comment
    public void setReplyComment(String docId, String comment, String replyId, String impid) {
        this.docId = docId;
        this.request.addParam("comment", URLEncoder.encode(comment));
        this.request.addParam("docid", docId);
        this.request.addParam("reply", replyId);
        this.request.addParam("impid", impid);
    }

    @Override
    protected void handleJson(JSONObject jObj) {
        try {
            JSONObject jobj = jObj.getJSONObject("comment");
            if (jobj != null) {
                comment = Comment.parse(jobj);
            }
        } catch (Exception e) {
        }
    }

}
