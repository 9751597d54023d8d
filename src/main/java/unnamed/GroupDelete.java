/*
 * Deletes one user channel group by POSTing a gzipped JSON body to group/group-delete, then
 * collects the group ids echoed in "deleted_groups". setGroupId must be called before the body is
 * written; without it, writeRequestBody sends nothing.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This API calls deletes a user-channel group.
 *
 */
public class GroupDelete extends BaseApiTask {
    private static final String TAG = GroupDelete.class.getSimpleName();
    LinkedList<String> deletedGroups = null;
    String body = null;

    public GroupDelete(TaskListener l) {
        this(l, null);
    }

    public GroupDelete(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("group/group-delete");
        apiName = "group-delete";

        post = true;
        request.setMethod("POST");
        request.setGzip(true);
    }

    public void setGroupId(String id) {
        if (!TextUtils.isEmpty(id)) {
            // JSONObject.quote escapes the id as a JSON string, so id abc yields
            // {"deleted_groups":["abc"]}. An empty id leaves any earlier body unchanged.
            body = "{\"deleted_groups\":["+JSONObject.quote(id)+"]}";
        }
    }

    @Override
    protected void handleJson(JSONObject result) {
        if (result != null) {
            try {
                JSONArray groupJson = result.getJSONArray("deleted_groups");

                int i = 0;
                int j = 0;
                if (groupJson != null) {
                    j = groupJson.length();
                }
                // The list is created even when the array is empty, so a parsed response gives an
                // empty list, not null.
                deletedGroups = new LinkedList<String>();
                for (i = 0; i < j; i++) {
                    String g = groupJson.optString(i);
                    deletedGroups.add(g);
                }
            } catch (JSONException e) {
                // getJSONArray throws on a missing "deleted_groups" key before the list is
                // assigned, so deletedGroups keeps its earlier value, which is null on a new task.
                Logger2.warn(TAG, "parse user channels failed");
            }
        }
    }

    @Override
    protected void writeRequestBody(OutputStream out) {
        if (!TextUtils.isEmpty(body)) {
            writeGzipped(out, body.getBytes());
        }
    }
}
