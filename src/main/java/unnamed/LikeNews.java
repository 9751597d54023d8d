/*
 * Reports a like on a news article to interact/like-news. It reads back the like count and, when
 * present, parses the first entry of "questions" into the user session config. Because
 * ignoreResponse is set, a request that gives up is saved by onGiveUp as a pending operation built
 * from its query string. addParams must therefore run before sending, or the saved operation lacks
 * the article parameters.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This API niotifies the server that the user has liked a news article
 *
 */
public class LikeNews extends BaseApiTask {
    int likeCount = 0;
    private String docId = null;

    public LikeNews(TaskListener l) {
        this(l, null);
    }

    public LikeNews(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("interact/like-news");
        apiName = "like-news";

        // With this flag set, onGiveUp stores the request params as a pending operation.
        ignoreResponse = true;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public String getDocId() {
        return docId;
    }

    public void addParams(String docId, String channelId, int type, int data_type, boolean in_content,
                          String topicId, String impId) {
        this.docId = docId;
        request.addParam("docid", docId);
        if (!TextUtils.isEmpty(channelId)) {
            request.addParam("channel_id", channelId);
        }
        // dtype is sent only when type is 10, and is left out for every other value.
        if (type == 10) {
            request.addParam("dtype", type);
        }
        request.addParam("data_type", data_type);
        request.addParam("in_content", in_content);
        if (!TextUtils.isEmpty(topicId)) {
            request.addParam("topic_id", topicId);
        }
        // impid is added without the emptiness check applied to channel_id and topic_id.
        request.addParam("impid", impId);
    }

    @Override
    protected void handleJson(JSONObject result) {
        if (result != null) {
            // like falls back to 0 when absent.
            likeCount = JsonUtil.getInt(result, "like", 0);
            try {
                JSONArray questions = result.getJSONArray("questions");
                // Only the first question is parsed. A missing "questions" key throws and is
                // swallowed below, leaving the session config unchanged.
                if (questions.length() > 0) {
                    JSONObject question = questions.getJSONObject(0);
                    UserSession.getInstance().config = StyledText.parse(question);
                }
            } catch (JSONException e) {
            }
        }
    }

    @Override
    protected void onGiveUp() {
        if (ignoreResponse) {
            // The path literal repeats the one given to ApiUrl in the constructor.
            AppDataStore.addPendingOperation("interact/like-news", request.getQuery(), null, false);
        }
    }
}
