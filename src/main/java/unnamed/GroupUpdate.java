/*
 * Updates one user channel group by POSTing a gzipped JSON body to group/group-update, then parses
 * the response's "updated_groups" array into ChannelGroup objects for getGroups. buildBody must be
 * called before the request writes its body. If it was never called, or was called with an empty
 * name, writeRequestBody writes nothing and the POST goes out with no body.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This API updates a user-channels group.
 *
 */
public class GroupUpdate extends BaseApiTask {
    private static final String TAG = GroupUpdate.class.getSimpleName();
    LinkedList<ChannelGroup> groups = null;

    String body = null;

    /**
     * Update channel groups
     * @param l Task listener
     */
    public GroupUpdate(TaskListener l) {
        this(l, null);
    }

    public GroupUpdate(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("group/group-update");
        apiName = "group-update";

        post = true;
        request.setMethod("POST");
        request.setGzip(true);
    }

    public LinkedList<ChannelGroup> getGroups() {
        return groups;
    }

    /**
     * Add channel groups to be updated
     * The name of the group must be specified
     *
     * @param id the id of the group, if available
     * @param name the name of the group
     * @param channel_ids a list of channel IDs
     * @param channel_names a list of channel names
     */
    public void buildBody(String id, String name,
            String[] channel_ids, String[] channel_names) {
        // Only the name is checked. Null or empty channel arrays still produce a body, with empty
        // channel_ids and channel_names arrays.
        if (!TextUtils.isEmpty(name)) {

            JSONObject jsn = new JSONObject();
            JSONArray a = new JSONArray();
            if (channel_ids != null) {
                for (String i: channel_ids) {
                    // Null entries are skipped, so {"a", null, "b"} becomes ["a","b"].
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
                // In org.json, putting a null value removes the key, so a null id leaves group_id
                // out of the object.
                jsn.put("group_id", id);
                jsn.put("name", name);
                jsn.put("channel_ids", a);
                jsn.put("channel_names", n);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The single group is wrapped in a one-element array, for example
            // {"updated_groups":[{"group_id":"7","name":"Work","channel_ids":["c1"],"channel_names":[]}]},
            // although key order inside the object may differ.
            body = "{\"updated_groups\":["+jsn.toString()+"]}";
        }
    }

    @Override
    protected void handleJson(JSONObject result) {
        if (result != null) {
            try {
                JSONArray groupJson = result.getJSONArray("updated_groups");

                if (groupJson != null) {
                    // Only j is initialised with the length; i gets its value from the loop
                    // header.
                    int i,j = groupJson.length();
                    groups = new LinkedList<ChannelGroup>();
                    for (i = 0; i < j; i++) {
                        ChannelGroup g = ChannelGroup.parse((JSONObject)groupJson.get(i));
                        groups.add(g);
                    }
                }
            } catch (JSONException e) {
                // A missing "updated_groups" key throws before groups is assigned, so getGroups
                // keeps returning its earlier value, which is null on a new task.
                Logger2.warn(TAG, "parse user channels failed");
            }
        }
    }

    @Override
    protected void writeRequestBody(OutputStream out) {
        if (!TextUtils.isEmpty(body)) {
            // The bytes are gzipped to match setGzip(true) in the constructor.
            writeGzipped(out, body.getBytes());
        }
    }
}
