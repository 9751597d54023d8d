package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This API creates a channel group for the user.
 *
 */
public class GroupCreate extends BaseApiTask {
    private static final String TAG = GroupCreate.class.getSimpleName();
    LinkedList<ChannelGroup> groups = null;

    /**
     * Stays null until buildBody accepts its input. While it is null or empty, writeRequestBody
     * writes nothing.
     */
    String body = null;

    /**
     * Create new channel groups
     * @param l Task listener
     */
    public GroupCreate(TaskListener l) {
        this(l, null);
    }

    public GroupCreate(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("group/group-create");
        apiName = "group-create";

        // The body is sent gzipped through writeRequestBody, not as URL params.
        post = true;
        request.setMethod("POST");
        request.setGzip(true);
    }

    public LinkedList<ChannelGroup> getGroups() {
        return groups;
    }

    /**
     * Add channel groups to be created
     * The name of the group must be specified and at least one channel
     * name or id
     *
     * @param name the name of the group
     * @param id the id of the group, if available
     * @param channel_ids a list of channel IDs
     * @param channel_names a list of channel names
     */
    public void buildBody(String name, String id,
            String[] channel_ids, String[] channel_names) {
        // Rejected input leaves body unchanged. Null entries are dropped only later, so an id
        // array holding only nulls still passes this check and yields an empty list.
        if (!TextUtils.isEmpty(name) &&
           ((channel_ids != null && channel_ids.length != 0) ||
               (channel_names != null && channel_names.length != 0))) {

            JSONObject jsn = new JSONObject();
            JSONArray a = new JSONArray();
            if (channel_ids != null) {
                for (String i: channel_ids) {
                    if (i != null) {
                        a.put(i);
                    }
                }
            }
            JSONArray n = new JSONArray();
            if (channel_names != null) {
                for (String i: channel_names) {
                    if (i != null) {
                        n.put(i);
                    }
                }
            }

            try {
                jsn.put("name", name);
                jsn.put("channel_ids", a);
                jsn.put("channel_names", n);
                // group_id is included only for a non-empty id.
                if (!TextUtils.isEmpty(id)) {
                    jsn.put("group_id", id);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // One group per request, and a second call replaces the body rather than appending.
            // For example, name "News" and ids {"a"} give a single created_groups entry with
            // channel_ids ["a"] and empty channel_names.
            body = "{\"created_groups\":["+jsn.toString()+"]}";
        }
    }

    @Override
    protected void handleJson(JSONObject result) {
        if (result != null) {
            try {
                JSONArray groupJson = result.getJSONArray("created_groups");

                // getJSONArray throws instead of returning null, so a missing key lands in the
                // catch and groups stays null.
                if (groupJson != null) {
                    int i,j = groupJson.length();
                    // The list is assigned before the loop, so a parse error partway through
                    // leaves groups holding the entries read so far.
                    groups = new LinkedList<ChannelGroup>();
                    for (i = 0; i < j; i++) {
                        ChannelGroup g = ChannelGroup.parse((JSONObject)groupJson.get(i));
                        groups.add(g);
                    }
                }
            } catch (JSONException e) {
                Logger2.warn(TAG, "parse user channels failed");
            }
        }
    }

    @Override
    protected void writeRequestBody(OutputStream out) {
        if (!TextUtils.isEmpty(body)) {
            // String.getBytes uses the platform default charset, which is UTF-8 on Android.
            writeGzipped(out, body.getBytes());
        }
    }
}
