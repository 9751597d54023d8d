/*
 * Fetches the replies under one comment from contents/comment-replies, a page of count entries at
 * a time. setReplyQuery builds the query before the task runs, and handleJson parses the
 * response's comment object into the value that getComment returns.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class CommentRepliesRequest extends BaseApiTask {

    public static final String LOG_TAG = CommentRepliesRequest.class
            .getSimpleName();

    private String lastReplyId;

    public CommentRepliesRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("contents/comment-replies");
        this.apiName = "comment-replies";
    }

    public CommentRepliesRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    private Comment comment;

    public Comment getComment() {
        return comment;
    }

    String commentId;
    public void setReplyQuery(String commentId, int count, String lastReplyId) {
        this.commentId = commentId;
        this.lastReplyId = lastReplyId;
        this.request.addParam("comment_id", commentId);
        this.request.addParam("count", count);

        // last_reply_id is sent only when non-empty, so a null or empty cursor asks for the first
        // page of replies.
        if (!TextUtils.isEmpty(lastReplyId)) {
            this.request.addParam("last_reply_id", lastReplyId);
        }
    }

    @Override
    protected void handleJson(JSONObject jObj) {
        if (jObj != null) {
            comment = Comment.parse(jObj.optJSONObject("comment"));
        }
    }


}
