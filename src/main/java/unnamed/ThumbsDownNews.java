/*
 * Reports a thumbs-down on a news article to interact/thumbsdown-news. The document and impression
 * ids are fixed at construction, and the server's "down" count is stored for getDownCount.
 */
package unnamed;

import org.json.JSONObject;

/**
 * This API niotifies the server that the user has thumbs-down'ed a news article
 *
 */
public class ThumbsDownNews extends BaseApiTask {
    private String docId = null;
    private int downCount = 0;

    public ThumbsDownNews(String docId, String impId, TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("interact/thumbsdown-news");
        apiName = "thumbsdown-news";

        this.docId = docId;
        request.addParam("docid", this.docId);
        request.addParam("impid", impId);
    }

    public int getDownCount() {
        return downCount;
    }

    @Override
    protected void handleJson(JSONObject result) {
        // 0 is passed as the default for a missing "down" value, and the result is passed on even
        // when null.
        downCount = JsonUtil.getInt(result, "down", 0);
    }
}
