/*
 * Parses a hot-search card: a search bar flag, its hint text, and channels built directly from the
 * name, tag, id and image keys, followed by the shared base fields.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchListCard extends Card implements Serializable {

    public SearchListCard() {
        type = CardType2.HOT_SEARCH;
    }

    // if true, show search bar
    public boolean showSearchBar = false;

    // the hint string fo the search bar
    public String searchHint = null;

    public LinkedList<BookInfo> channels = new LinkedList<BookInfo>();


    @Override
    public LinkedList<?> getItems() {
        return channels;
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }


    public static SearchListCard parse(JSONObject jsonobj) {
        if (jsonobj == null) {
            return null;
        }

        SearchListCard card = new SearchListCard();

        // Only opt methods are used, so any non-null object yields a card, with an empty channel
        // list when "channels" is missing.
        card.showSearchBar = jsonobj.optBoolean("show_search_bar", false);

        card.searchHint = jsonobj.optString("show_search_hint");
        JSONArray channelArray = jsonobj.optJSONArray("channels");

        if (channelArray != null) {
            for (int idx = 0; idx < channelArray.length(); ++idx) {
                // Entries that are not objects come back null and are skipped.
                JSONObject channelObj = channelArray.optJSONObject(idx);

                if (channelObj != null) {
                    BookInfo channel = new BookInfo();
                    channel.bookName = channelObj.optString("name");
                    // The "tag" string is stored in bookCount unchanged.
                    channel.bookCount = channelObj.optString("tag");
                    channel.bookId = channelObj.optString("id");
                    channel.imageUrl = channelObj.optString("image");
                    card.channels.add(channel);
                }
            }
        }

        parseBaseFields(card, jsonobj);

        return card;
    }


}
