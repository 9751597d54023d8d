/*
 * Reports a thumbs-up on a news article to interact/thumbsup-news. The document and impression ids
 * are fixed at construction, and the server's "up" count is stored for getUpCount.
 */
package unnamed;

import org.json.JSONObject;

/**
 * This API notifies the server that the user has thumbs-up'ed a news article
 *
 */
public class ThumbsUpNews extends BaseApiTask {
    private String docId = null;
    private int upCount = 0;

    public ThumbsUpNews(String docId, String impId, TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("interact/thumbsup-news");
        apiName = "thumbsup-news";

        this.docId = docId;
        request.addParam("docid", this.docId);
        request.addParam("impid", impId);
    }

    public int getUpCount() {
        return upCount;
    }

    @Override
    protected void handleJson(JSONObject result) {
        // 0 is passed as the default for a missing "up" value, and the result is passed on even
        // when null.
        upCount = JsonUtil.getInt(result, "up", 0);
    }
}
