/*
 * Builds a gzipped JSON POST to channel/create that adds channels for the user, then parses the
 * channels the server reports as created. One of three setters picks the body shape (channel ids,
 * a single word, or a list of channel objects) and records a ChannelCreateMode that
 * writeRequestBody switches on. The last setter called decides the mode, and position is sent with
 * any of them when non-empty. handleJson turns the created_channels array of the reply into the
 * list that getChannels returns.
 */
package unnamed;

import android.text.TextUtils;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.io.OutputStream;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateChannelRequest extends BaseApiTask {

    private static final String LOG_TAG = CreateChannelRequest.class.getSimpleName();

    private String[] channelIds;
    String position = null;
    LinkedList<Channel2> channels = null;
    /**
     * Defaults to BY_CHANNEL, so writeRequestBody builds from channelIds unless another setter has
     * run. In that mode setChannelIds must have been called first, because channelIds is read
     * without a null check.
     */
    private ChannelCreateMode createMode = ChannelCreateMode.BY_CHANNEL;
    private String word;
    private String wordId;

    private JSONArray channelsJson;

    public CreateChannelRequest(TaskListener taskListener) {
        super(taskListener, null);
        this.request = new ApiUrl("channel/create");
        this.apiName = "create-channel";
        this.request.setMethod("POST");
        this.request.setGzip(true);
        markPosted(true);
        // The analytics count event is recorded when the request object is constructed, whether or
        // not the request is later sent.
        MiStatInterface.recordCountEvent("bookChannel", "api");
    }

    public LinkedList<Channel2> getChannels() {
        return channels;
    }

    public void setChannelIds(String[] channelIds, String position) {
        this.channelIds = channelIds;
        createMode = ChannelCreateMode.BY_CHANNEL;
        this.position = position;
        // Keeps a saved counter that rises by one per call and stops at 3. A stored 1 becomes 2
        // and a stored 3 stays 3, while a stored value of 4 or more is neither raised nor written
        // back.
        int count = SettingsPrefs.getInt("book_chn_count");
        if (count < 3) {
            count++;
        }
        if (count < 4) {
            SettingsPrefs.saveInt("book_chn_count", count);
        }
    }

    public void setChannels(List<Channel2> createdChannels, String position) {
        // A null list changes nothing, so the mode and position from any earlier setter stay in
        // force.
        if (createdChannels != null) {
            this.position = position;
            createMode = ChannelCreateMode.BOTH;
            channelsJson = new JSONArray();
            for (Channel2 channel : createdChannels) {
                JSONObject jobj = new JSONObject();
                // A channel with an id is sent by id only; otherwise its name, plus its url when
                // present, describes a new channel. A channel with neither still adds an empty
                // object to the array.
                if (!TextUtils.isEmpty(channel.id)) {
                    try {
                        jobj.put("channel_id", channel.id);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    if (!TextUtils.isEmpty(channel.name)) {
                        try {
                            jobj.put("name", channel.name);
                            if (!TextUtils.isEmpty(channel.url)) {
                                jobj.put("url", channel.url);

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                channelsJson.put(jobj);
            }
        }
    }

    public void setWord(String word, String wordId, String position) {
        this.word = word;
        this.wordId = wordId;
        this.position = position;
        createMode = ChannelCreateMode.BY_WORD;
    }

    @Override
    protected void writeRequestBody(OutputStream os) {

        JSONObject requestBody = new JSONObject();
        try {
            switch (createMode) {
                case BY_CHANNEL:
                    requestBody.put("created_channels", buildChannelIdArray());
                    break;
                case BY_WORD:
                    requestBody.put("created_channels", buildWordArray());
                    break;
                case BOTH:
                    // In BOTH mode the created_channels key is left out when setChannels was never
                    // given a list.
                    if (channelsJson != null) {
                        requestBody.put("created_channels", channelsJson);
                    }
                    break;
            }
            if (!TextUtils.isEmpty(position)) {
                requestBody.put("position", position);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String body = requestBody.toString();
        Logger2.d("createchannelapi", "request:\n" + body);

        // A JSONException while building is only printed, and whatever body was built up to that
        // point is still written gzipped to the stream.
        writeGzipped(os, body.getBytes());
    }

    private JSONArray buildWordArray() {

        JSONArray jarray = new JSONArray();
        try {
            JSONObject jobj = new JSONObject();
            jobj.put("name", word);
            JSONArray selwords = new JSONArray();
            // The channel object always carries the word as its name. selected_words stays an
            // empty array when the word is empty; otherwise it holds one token entry with the word
            // and its id.
            if (!TextUtils.isEmpty(word)) {
                JSONObject j = new JSONObject();
                j.put("display", word);
                j.put("type", "token");
                j.put("word_id", wordId);
                selwords.put(j);
            }
            jobj.put("selected_words", selwords);
            jarray.put(jobj);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.d(LOG_TAG, "create word json for new channel failed");
        }
        return jarray;
    }

    private JSONArray buildChannelIdArray() {
        JSONArray jarray = new JSONArray();
        try {
            for (int i = 0; i < channelIds.length; i++) {
                // Null or empty ids are skipped, so ids {"a", "", "b"} yield
                // [{"channel_id":"a"},{"channel_id":"b"}].
                if (!TextUtils.isEmpty(channelIds[i])) {
                    JSONObject jobj = new JSONObject();
                    jobj.put("channel_id", channelIds[i]);
                    jarray.put(jobj);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.d(LOG_TAG, "build create channel json data failed");
        }
        return jarray;
    }

    @Override
    protected void handleJson(JSONObject jobj) {
        if (jobj != null) {
            try {
                JSONArray jarray = jobj.getJSONArray("created_channels");
                int length = 0;
                if (jarray != null) {
                    length = jarray.length();
                }
                // The list is created only after created_channels has been found, so a reply
                // without that array leaves channels null.
                channels = new LinkedList<>();
                for (int i = 0; i < length; i++) {
                    JSONObject chn = (JSONObject) jarray.get(i);
                    Channel2 channel = Channel2.fromJson(chn);
                    channels.add(channel);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Logger2.warn(LOG_TAG, "parse user channels failed");
            }
        }
    }

}
