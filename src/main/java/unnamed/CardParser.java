/*
 * Picks a card parser from the content type string and returns its result, or null for a null
 * object, an unknown type, or a parser that yields null.
 */
package unnamed;

import org.json.JSONObject;

public class CardParser {

    public static String TAG = CardParser.class.getSimpleName();

    public static Card parse(JSONObject jsonobj, String contentType) {
        Card card = null;
        if (jsonobj == null) {
            return card;
        }

        // Type names must match exactly except "baike", which matches in any case; "listquestion"
        // produces a TestingCard.
        if ("channellist".equals(contentType)) {
            card = ChannelListCard.parse(jsonobj);
        } else if ("newslist".equals(contentType)) {
            card = NewsListCard.parse(jsonobj);
        } else if ("advertisement".equals(contentType)) {
            card = AdvertisementCard.fromJson(jsonobj);
        } else if ("yesnoquestion".equals(contentType)) {
            card = YesNoQuestionCard.parse(jsonobj);
        } else if ("listquestion".equals(contentType)) {
            card = TestingCard.parse(jsonobj);
        } else if ("searchlist".equals(contentType)) {
            card = SearchListCard.parse(jsonobj);
        } else if ("feature".equals(contentType)) {
            card = FeatureCard.parse(jsonobj);
        } else if("picture".equals(contentType)){
            card = PictureCard.parse(jsonobj);
        } else if ("baike".equalsIgnoreCase(contentType)) {
            card = BaikeCard.fromJson(jsonobj);
        } else {
            // Unknown types are only logged, and the method returns null instead of throwing.
            Logger2.log(TAG, "contentType :" + contentType + " is not defined.");
        }
        return card;
    }

}
