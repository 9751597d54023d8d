/*
 * Likes one comment through interact/like-comment and reads back its like count.
 */
package unnamed;

import org.json.JSONObject;

public class LikeCommentRequest extends BaseApiTask {

    private String commentId = null;
    private int likeCount = 0;

    public LikeCommentRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("interact/like-comment");
        this.apiName = "like-comment";
    }

    public LikeCommentRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    /**
     * Must run before the task executes so that the comment_id parameter is present in the query.
     */
    public void setCommentId(String commentId) {
        this.commentId = commentId;
        this.request.addParam("comment_id", commentId);
    }

    @Override
    protected void handleJson(JSONObject jObj) {
        // likeCount falls back to 0 when the reply has no like field.
        likeCount = JsonUtil.getInt(jObj, "like", 0);
    }

}
