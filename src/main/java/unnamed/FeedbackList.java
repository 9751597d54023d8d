/*
 * Fetches the current user's feedback from feedback/get-feedback, paged through setPaging. The
 * "feedback" array is parsed into FeedbackItem objects that getFeedbacks returns, and the list
 * stays null until a response with a non-empty array is parsed.
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This API requests a feedback list for the current user
 *
 */
public class FeedbackList extends BaseApiTask {
    private ArrayList<FeedbackItem> feedbacks;

    public FeedbackList(TaskListener l) {
        this(l, null);
    }

    public FeedbackList(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("feedback/get-feedback");
        apiName = "getFeedbackList";
    }

    public void setPaging(String lastMessageId, String firstMessageId, int perPage) {
        // Only one cursor is sent. A non-empty lastMessageId takes precedence over firstMessageId,
        // neither is sent when both are empty, and count is added in every case.
        if(!TextUtils.isEmpty(lastMessageId)){
            request.addParam("gt_msgid", lastMessageId);
        }else if(!TextUtils.isEmpty(firstMessageId)){
            request.addParam("lt_ntfid", firstMessageId);
        }
        request.addParam("count", perPage);
    }

    @Override
    protected void handleJson(JSONObject result) {
        if (result != null) {
            try {
                JSONArray jsonArray = result.getJSONArray("feedback");
                // An empty array leaves feedbacks null rather than an empty list, so
                // getFeedbacks can return null.
                if (jsonArray != null && jsonArray.length() != 0) {
                    feedbacks = new ArrayList<FeedbackItem>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        FeedbackItem item = FeedbackItem.parse(jsonArray.getJSONObject(i));
                        // Items that parse returns as null are skipped, so three array elements
                        // can yield fewer than three list entries.
                        if(item != null){
                            feedbacks.add(item);
                        }
                    }
                }
            } catch (JSONException e) {
                // getJSONArray throws when "feedback" is absent, and getJSONObject throws when an
                // element is not an object. Either way parsing stops, and any items already added
                // are kept.
                e.printStackTrace();
            }
        }
    }

    public List<FeedbackItem> getFeedbacks(){
        return feedbacks;
    }
}
