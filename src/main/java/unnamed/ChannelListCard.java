/*
 * Builds a card of channels from a JSON object's "channels" array, reading each entry through
 * BookInfo.fromJson, then fills the explore flag, its reason and the shared base fields.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelListCard extends Card implements Serializable {
    public ChannelListCard() {
        type = CardType2.CHANNELS;
    }


    public LinkedList<BookInfo> channels = new LinkedList<BookInfo>();

    // if true, show the button to explore
    public boolean showExplore;

    public String showExploreReason;

    public static ChannelListCard parse(JSONObject jsonobj) {
        if (jsonobj == null) {
            return null;
        }

        ChannelListCard card = null;

        try {
            // getJSONArray throws if "channels" is missing or is not an array; the catch then
            // leaves card null, so parse returns null.
            JSONArray channelArray = jsonobj.getJSONArray("channels");
            if (channelArray != null) {
                card = new ChannelListCard();
                for (int idx = 0; idx < channelArray.length(); ++idx) {
                    // A non-object element throws here after the card already exists, so parse
                    // returns the channels read so far, with the explore fields and base fields
                    // left unset.
                    JSONObject channelObj = channelArray.getJSONObject(idx);
                    BookInfo channel = BookInfo.fromJson(channelObj);
                    // Entries that BookInfo.fromJson returns as null are skipped.
                    if (channel != null) {
                        card.channels.add(channel);
                    }
                }
                card.showExplore = JsonUtil.optBoolean(jsonobj, "show_explore", false);
                card.showExploreReason = JsonUtil.optString(jsonobj, "show_explore_reason");
                parseBaseFields(card, jsonobj);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return card;
    }


    @Override
    public LinkedList<BookInfo> getItems() {
        return channels;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }
}
