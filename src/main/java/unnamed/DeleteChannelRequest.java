/*
 * Removes channels from the user's list by POSTing a gzipped JSON body to channel/delete and
 * reading back the ids the server removed. Callers add ids with the add methods, which collect
 * them in a JSON array. writeRequestBody wraps that array under deleted_channels, and handleJson
 * fills the array that getDeletedChannels returns.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeleteChannelRequest
        extends BaseApiTask {

    private final String LOG_TAG = DeleteChannelRequest.class.getSimpleName();

    public DeleteChannelRequest(TaskListener taskListener, CompositeTask parentTask) {
        super(taskListener, parentTask);
        this.request = new ApiUrl("channel/delete");
        this.apiName = "delete-channel";
        this.request.setMethod("POST");
        this.post = true;
        this.request.setGzip(true);
    }

    public DeleteChannelRequest(TaskListener taskListener) {
        this(taskListener, null);
    }

    JSONObject requestBody = new JSONObject();
    JSONArray deletedChannelsJson = new JSONArray();
    String[] deletedChannels = null;

    public String[] getDeletedChannels() {
        return deletedChannels;
    }

    /**
     * Ids are appended as given, so adding the same id twice sends it twice.
     */
    public void addDeletedChannel(String channelId) {
        deletedChannelsJson.put(channelId);
    }

    public void addDeletedChannels(String[] channelIds) {
        if (channelIds != null) {
            for (int i = 0; i < channelIds.length; i++) {
                // Null entries are skipped, and a null array adds nothing.
                if (channelIds[i] != null) {
                    addDeletedChannel(channelIds[i]);
                }
            }
        }
    }

    @Override
    protected void writeRequestBody(OutputStream os) {

        try {
            requestBody.put("deleted_channels", deletedChannelsJson);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error(LOG_TAG,
                    "construct delete channel json request data failed.");
            // If the body cannot be built, nothing is written to the stream.
            return;
        }

        Logger2.d(LOG_TAG, "Post content: \n" + requestBody.toString());

        writeGzipped(os, requestBody.toString().getBytes());
    }

    @Override
    protected void handleJson(JSONObject jObj) {
        // deletedChannels stays null when the reply lacks deleted_channels. Otherwise it is sized
        // to the returned array and filled with that array's entries as strings, in order.
        if (jObj != null && jObj.has("deleted_channels")) {
            try {
                JSONArray jarray = jObj
                        .getJSONArray("deleted_channels");
                deletedChannels = new String[jarray.length()];
                for (int i = 0; i < jarray.length(); i++) {
                    deletedChannels[i] = jarray.getString(i);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.warn(LOG_TAG, "read deleted_channels failed");
            }
        }
    }

}
