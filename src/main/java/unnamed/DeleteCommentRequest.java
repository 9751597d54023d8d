/*
 * Deletes a comment or a reply on a document through interact/del-comment, and the response body
 * is ignored. Exactly one of the two setters should be called, since both add a docid parameter.
 */
package unnamed;

import org.json.JSONObject;

public class DeleteCommentRequest extends BaseApiTask {

    private String commentId = null;

    public DeleteCommentRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("interact/del-comment");
        this.apiName = "del-comment";
    }

    public DeleteCommentRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    // Delete a comment
    public void setCommentId(String docId, String commentId) {
        this.commentId = commentId;
        this.request.addParam("docid", docId);
        this.request.addParam("comment_id", commentId);
    }

    // Delete a reply
    public void deleteReply(String docId, String replyId) {
        // A reply is addressed by reply_id instead of comment_id.
        this.request.addParam("docid", docId);
        this.request.addParam("reply_id", replyId);
    }

    @Override
    protected void handleJson(JSONObject jObj) {
    }

}
