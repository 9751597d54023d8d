/*
 * Builds a card of news items from a JSON object's "documents" array through NewsItem2.fromJson,
 * then reads the more-channel id, name and reason and the shared base fields.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewsListCard extends Card implements Serializable {
    public NewsListCard() {
        type = CardType2.NEWSLIST;
    }

    public LinkedList<NewsItem2> documents = new LinkedList<NewsItem2>();

    public String moreChannel;

    public String moreChannelName;

    public String moreChannelReason;

    public static NewsListCard parse(JSONObject jsonobj) {
        if (jsonobj == null) {
            return null;
        }


        NewsListCard card = null;

        try {
            // A missing or non-array "documents" key throws, and the catch leaves card null, so
            // parse returns null.
            JSONArray documentArray = jsonobj.getJSONArray("documents");
            if (documentArray != null) {
                card = new NewsListCard();
                for (int idx = 0; idx < documentArray.length(); ++idx) {
                    // A non-object element throws after the card already exists, so the partly
                    // filled card is returned without the more-channel fields or base fields.
                    JSONObject newsItemObj = documentArray.getJSONObject(idx);

                    NewsItem2 newsItem = NewsItem2.fromJson(newsItemObj);

                    // Items that NewsItem2.fromJson returns as null are left out.
                    if (newsItem != null) {
                        card.documents.add(newsItem);
                    }
                }

                card.moreChannel = JsonUtil.optString(jsonobj, "show_more_channel");
                card.moreChannelName = JsonUtil.optString(jsonobj, "show_more_channel_name");
                card.moreChannelReason = JsonUtil.optString(jsonobj, "show_more_channel_reason");

                parseBaseFields(card, jsonobj);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return card;
    }


    @Override
    public LinkedList<NewsItem2> getItems() {
        return documents;
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }
}
