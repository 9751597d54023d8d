/*
 * Loads a page of comments for one document from contents/comments. setQuery adds the docid, the
 * page size and an optional paging cursor. handleJson fills two comment lists and a total from the
 * response, and the two getters expose the lists.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentsRequest extends BaseApiTask {

    ArrayList<Comment> hotComments = null;
    ArrayList<Comment> comments = null;

    int total = 0;
    String docId = null;

    public CommentsRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("contents/comments");
        this.apiName = "get-comments";
    }

    public CommentsRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    public ArrayList<Comment> getHotComments() {
        return hotComments;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }

    public void setQuery(String docId, String lastCommentId, int count) {
        this.request.addParam("docid", docId);
        this.request.addParam("count", count);
        this.docId = docId;
        // The cursor is sent only when non-empty; without it the first page is requested.
        if (!TextUtils.isEmpty(lastCommentId)) {
            this.request.addParam("last_comment_id", lastCommentId);
        }
    }

    @Override
    protected void handleJson(JSONObject jObj) {
        if (jObj != null) {
            // Each array is parsed in its own try block. A missing or malformed array therefore
            // leaves only its own list null or partly filled and does not stop the other array
            // from being read.
            try {
                JSONArray jarray = jObj.getJSONArray("hot_comments");
                comments = new ArrayList<>();
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobj = jarray.getJSONObject(i);
                    Comment item = Comment.parse(jobj);
                    // Entries for which Comment.parse returns null are dropped rather than stored.
                    if (item != null) {
                        comments.add(item);
                    }
                }
            } catch (JSONException e) {
            }
            // total falls back to 0 when the key is absent.
            total = JsonUtil.getInt(jObj, "total", 0);
            try {
                JSONArray jarray = jObj.getJSONArray("comments");
                hotComments = new ArrayList<>();
                for (int i = 0; i < jarray.length(); i++) {
                    JSONObject jobj = jarray.getJSONObject(i);
                    Comment item = Comment.parse(jobj);
                    if (item != null) {
                        hotComments.add(item);
                    }
                }
            } catch (JSONException e) {
            }
        }
    }
}
