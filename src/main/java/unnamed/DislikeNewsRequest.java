/*
 * Reports to interact/dislike-news that the user disliked a document, with an optional reason,
 * channel and topic. setDislikeParams builds the query. If a reply arrives, handleJson stores the
 * first dislike question it carries as the shared UserSession config. If the task gives up,
 * onGiveUp saves the same query with AppDataStore as a pending operation.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DislikeNewsRequest extends BaseApiTask {

    String dislikedDocId = null;

    public DislikeNewsRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("interact/dislike-news");
        this.apiName = "dislike-news";
        // The response is not waited for. onGiveUp queues the same params as a pending
        // operation instead.
        this.ignoreResponse = true;
    }

    public DislikeNewsRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    public String getDislikedDocId() {
        return dislikedDocId;
    }

    public void setDislikeParams(String docId, String channelId, int dataType, int questionNo, boolean recommend, String subChnId, String impid) {
        this.dislikedDocId = docId;
        this.request.addParam("docid", docId);
        if (!TextUtils.isEmpty(channelId)) {
            this.request.addParam("channel_id", channelId);
        }

        this.request.addParam("data_type", dataType);

        // A questionNo of -1 means no reason was chosen, so the reason parameter is left out.
        if (questionNo != -1) {
            this.request.addParam("reason", questionNo);
        }

        this.request.addParam("in_content", recommend);
        if (!TextUtils.isEmpty(subChnId)) {
            this.request.addParam("topic_id", subChnId);
        }
        this.request.addParam("impid", impid);
    }

    @Override
    protected void handleJson(JSONObject jObj) {
        if (jObj != null) {
            try {
                JSONArray jarray = jObj.getJSONArray("questions");
                // Only the first entry of questions is used; an empty or missing array leaves the
                // existing config unchanged.
                if (jarray.length() > 0) {
                    JSONObject jobj = jarray.getJSONObject(0);
                    StyledText config = StyledText.parse(jobj);
                    UserSession manager = UserSession.getInstance();
                    manager.config = config;
                }
            } catch (JSONException e) {
            }
        }

    }

    @Override
    protected void onGiveUp() {
        // The query is queued only while ignoreResponse is set, which the constructor always does.
        if (this.ignoreResponse) {
            AppDataStore.addPendingOperation("interact/dislike-news", this.request.getQuery(), null, false);
        }
    }

}
