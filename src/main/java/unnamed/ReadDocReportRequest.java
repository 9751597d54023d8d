/*
 * Collects one reading event into logJson through one of the log methods. The event is posted
 * gzipped to proxy/real-time-log as the text "log=" followed by that JSON. Each log method writes
 * its own subType plus the fields for that event, so calling two methods on one request overwrites
 * shared keys such as subType and docid and leaves the other keys mixed in. The response is
 * ignored.
 */
package unnamed;

import java.io.OutputStream;
import java.util.Iterator;
import java.util.Set;

import org.json.JSONObject;

public class ReadDocReportRequest extends BaseApiTask {

    /**
     * Starts empty, so if no log method writes to it, the body is just "log={}".
     */
    JSONObject logJson = new JSONObject();

    public ReadDocReportRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiUrl("proxy/real-time-log");
        apiName = "read-doc-report";
        request.setMethod("POST");
        post = true;
        request.setGzip(true);
    }

    public ReadDocReportRequest(TaskListener listener) {
        this(listener, null);
    }

    public void logClickDoc(String docId, String srcChannelId, String actionSrc, String meta,
            long timeElapsed, boolean isLoadSuccess, long jsLoadDuration, long pageLoadDuration,
            int srcType) {
        JsonUtil.put(logJson, "docid", docId);
        JsonUtil.put(logJson, "srcChannelid", srcChannelId);
        JsonUtil.put(logJson, "actionSrc", actionSrc);
        JsonUtil.put(logJson, "subType", "clickDoc");
        JsonUtil.put(logJson, "date", TimeUtils.getServerTimeString());
        JsonUtil.put(logJson, "meta", meta);
        // timeElapsed is divided by 1000 with truncation, so 2500 becomes 2; the two load
        // durations are sent unchanged.
        JsonUtil.putLong(logJson, "timeElapsed", timeElapsed / 1000);
        JsonUtil.putBoolean(logJson, "isLoadSuccess", isLoadSuccess);
        JsonUtil.putLong(logJson, "jsLoadDuration", jsLoadDuration);
        JsonUtil.putLong(logJson, "pageLoadDuration", pageLoadDuration);
        JsonUtil.putInt(logJson, "srcType", srcType);
    }

    public void logShareDoc(String docId, String srcChannelId, String actionSrc, String meta) {
        JsonUtil.put(logJson, "docid", docId);
        JsonUtil.put(logJson, "srcChannelid", srcChannelId);
        JsonUtil.put(logJson, "actionSrc", actionSrc);
        JsonUtil.put(logJson, "subType", "shareDoc");
        JsonUtil.put(logJson, "date", TimeUtils.getServerTimeString());
        JsonUtil.put(logJson, "meta", meta);
    }

    public void logClickPushDoc(String docId, String srcChannelId, String actionSrc, String pushType) {
        JsonUtil.put(logJson, "docid", docId);
        JsonUtil.put(logJson, "srcChannelid", srcChannelId);
        JsonUtil.put(logJson, "actionSrc", actionSrc);
        JsonUtil.put(logJson, "subType", "clickPushDoc");
        JsonUtil.put(logJson, "date", TimeUtils.getServerTimeString());
        // PT carries the push type; meta is not written for push clicks.
        JsonUtil.put(logJson, "PT", pushType);
    }

    public void logClickPushList(String pushListId, String pushType) {
        JsonUtil.put(logJson, "pushListId", pushListId);
        JsonUtil.put(logJson, "subType", "clickPushList");
        JsonUtil.put(logJson, "PT", pushType);
        JsonUtil.put(logJson, "date", TimeUtils.getServerTimeString());
    }

    public void logBrowserChannel(String lastDocId, Set<String> viewIds) {
        // A null last id, or a null or empty set, writes nothing and leaves logJson as it was.
        if (lastDocId == null
                || viewIds == null
                || viewIds.isEmpty()) {
            return;
        }
        JsonUtil.put(logJson, "subType", "browser_channel");
        JsonUtil.put(logJson, "last_docid", lastDocId);
        // The set is copied into an array in iteration order, so the order of view_id follows the
        // set's own ordering.
        String[] vids = new String[viewIds.size()];

        Iterator<String> iter = viewIds.iterator();
        int i = 0;
        while (iter.hasNext()) {
            String vid = iter.next();
            vids[i] = vid;
            i++;
        }
        JsonUtil.putStringArray(logJson, "view_id", vids);
    }

    @Override
    protected void handleJson(JSONObject json) {
    }

    @Override
    protected void writeRequestBody(OutputStream output) {
        writeGzipped(output, ("log=" + logJson.toString()).getBytes());
    }

}
