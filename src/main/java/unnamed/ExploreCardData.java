/*
 * Parses an explore payload into lists of header items, rank tabs and channels. fromJson reads
 * each known array if it is present and converts its elements with the element type's own
 * fromJson, skipping null results. A missing or malformed section therefore just leaves its list
 * empty. Channels from the nested "channelslist" groups and from the top-level "channels" array
 * land in the one channels list, grouped entries first.
 */
package unnamed;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ExploreCardData {

    /**
     * The lists are created eagerly, so consumers can iterate them without null checks even when a
     * section is absent.
     */
    public LinkedList<ExploreCardHeaderItem> headers = new LinkedList<ExploreCardHeaderItem>();
    public LinkedList<ExploreCardRankTab> ranks = new LinkedList<ExploreCardRankTab>();
    public LinkedList<ExploreTagInfo> tags = new LinkedList<ExploreTagInfo>();
    public LinkedList<ExploreRecChnData> recommendChannels = new LinkedList<ExploreRecChnData>();
    public LinkedList<Channel2> channels = new LinkedList<Channel2>();


    public static ExploreCardData fromJson(JSONObject json) {
        if (json == null) {
            // Null input yields null, not an empty object. An object with none of the known keys
            // yields an instance whose lists are all empty.
            return null;
        }

        ExploreCardData data = new ExploreCardData();

        JSONArray array = json.optJSONArray("headers");

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                final ExploreCardHeaderItem e = ExploreCardHeaderItem
                        .fromJson(array.optJSONObject(i));
                if (e != null) {
                    data.headers.add(e);
                }
            }
        }
        // Ranks keep their array order; null results from ExploreCardRankTab.fromJson are dropped.
        array = json.optJSONArray("ranks");

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                ExploreCardRankTab channel = ExploreCardRankTab.fromJson(array.optJSONObject(i));
                if (channel != null) {
                    data.ranks.add(channel);
                }
            }
        }

        // channels of every group in "channelslist" go into the same flat list
        array = json.optJSONArray("channelslist");

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.optJSONObject(i);
                if (jsonObject != null) {
                    JSONArray channels = jsonObject.optJSONArray("channels");
                    if (channels != null) {
                        for (int j = 0; j < channels.length(); j++) {
                            Channel2 channel = Channel2.fromJson(channels
                                    .optJSONObject(j));
                            if (channel != null) {
                                data.channels.add(channel);
                            }
                        }
                    }
                }
            }

        }

        // Top-level channels are appended after the grouped ones and duplicates are kept: a
        // channel listed in both places appears twice.
        array = json.optJSONArray("channels");

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                Channel2 channel2 = Channel2.fromJson(array.optJSONObject(i));
                if (channel2 != null) {
                    data.channels.add(channel2);

                }
            }
        }

        return data;
    }

}
