/*
 * Builds a group-type channel from JSON and keeps its nested channels. parse first fills the
 * inherited fields through Channel2.fillFromJson, then lets group_id replace id, then reads nested
 * channel objects and a list of channel id strings. equals and hashCode extend the inherited ones
 * with the nested channels list alone, so channelIds never affects equality. toString adds the
 * nested channels in brackets after the inherited text.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChannelGroup extends Channel2 {

    private static final String TAG = ChannelGroup.class.getSimpleName();
    /**
     * Starts empty and non-null with room for five; parse appends to it.
     */
    public ArrayList<Channel2> channels = new ArrayList<Channel2>(5);
    /**
     * Stays null unless the JSON has a channel_ids array, so callers must check for null.
     */
    public ArrayList<String> channelIds;

    public ChannelGroup() {
        // Set in the constructor, so every instance, including those built by parse, is marked as
        // a group.
        this.type = "group";
    }

    public static ChannelGroup parse(JSONObject json) {
        ChannelGroup group = new ChannelGroup();
        Channel2.fillFromJson(json, group);
        // Runs after fillFromJson, so group_id wins over any id the base fill set, but only when
        // the key is present.
        if (json.has("group_id")) {
            group.id = json.optString("group_id", null);
        }
        JSONArray temp = json.optJSONArray("channels");
        if (temp != null) {
            for (int i = 0; i < temp.length(); i++) {
                JSONObject item = temp.optJSONObject(i);
                // Entries that are not objects are skipped, so the list can be shorter than the
                // JSON array.
                if (item != null) {
                    Channel2 channel = Channel2.fromJson(item);
                    group.channels.add(channel);
                }
            }
        }
        JSONArray ids = json.optJSONArray("channel_ids");
        if (ids != null) {
            group.channelIds = new ArrayList<>();
            for (int i = 0; i < ids.length(); i++) {
                String id = ids.optString(i);
                // Empty ids are dropped, for example ["a","","b"] gives [a, b].
                if (!"".equals(id)) {
                    group.channelIds.add(id);
                }
            }
        }
        return group;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof ChannelGroup)) return false;
        if (!super.equals(o)) return false;

        ChannelGroup w = (ChannelGroup) o;

        // List equality compares element by element, in order, using Channel2.equals.
        if (!channels.equals(w.channels)) return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Mixes in the same channels list that equals compares, keeping the two consistent.
        result = 31 * result + channels.hashCode();
        return result;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        // An empty list adds nothing; otherwise every item is followed by a comma, e.g. "[a,b,]".
        if (channels != null && channels.size() > 0) {
            sb.append("[");
            for (Channel2 item : channels) {
                sb.append(item).append(",");
            }
            sb.append("]");
        }
        return sb.toString();
    }
}
