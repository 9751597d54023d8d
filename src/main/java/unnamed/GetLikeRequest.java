/*
 * Pages through liked documents at interact/get-like. setParams() sets the cursor and page size.
 * handleJson() fills a fresh list of DocEntry items, each flagged as liked, and reads the
 * response's ts and total.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetLikeRequest extends BaseApiTask {

    LinkedList<DocEntry> items = null;
    private long ts;
    private int total = 0;

    public GetLikeRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiUrl("interact/get-like");
        apiName = "get-like";
    }

    public GetLikeRequest(TaskListener listener) {
        this(listener, null);
    }

    public long getTs() {
        return ts;
    }

    public LinkedList<DocEntry> getItems() {
        return items;
    }

    public void setParams(long ts, int count, String type, boolean preload, int dtype) {
        request.addParam("last_ts", ts);
        request.addParam("count", count);
        request.addParam("doc_type", type);
        // The value itself carries "&fields=" between the names title, source, date, image,
        // comment_count, like and url.
        request.addParam("fields",
                "title&fields=source&fields=date&fields=image&fields=comment_count&fields=like&fields=url");
        request.addParam("preload", preload);
        // dtype is sent only when it equals 10; any other value is left out of the query.
        if (dtype == 10) {
            request.addParam("dtype", dtype);
        }
    }

    @Override
    protected void handleJson(JSONObject json) {
        if (json == null) {
            return;
        }
        // items is replaced on every non-null response, so getItems() holds only the latest page.
        items = new LinkedList<DocEntry>();
        try {
            total = JsonUtil.getInt(json, "total", 0);
            ts = JsonUtil.getLong(json, "ts", 0L);
            // A missing "result" throws JSONException after total and ts have already been read,
            // which leaves items empty.
            JSONArray array = json.getJSONArray("result");
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    json = array.getJSONObject(i);
                    DocEntry item = DocEntry.parse(json);
                    if (item != null) {
                        item.isLiked = true;
                        items.add(item);
                    }
                }
            }

            // The analytics event is marked only when the reply's total is above zero.
            if (total > 0) {
                Analytics.markEventDone(AnalyticsEvent.FAVORITE_LIST);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
