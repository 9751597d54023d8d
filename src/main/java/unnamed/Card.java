/*
 * Abstract base for feed cards: subclasses supply their own item list and count, and their parsers
 * call parseBaseFields to fill the shared display fields from the same JSON object.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONObject;

public abstract class Card implements Serializable {

    public static String TAG = Card.class.getSimpleName();

    public String description = null;

    public abstract LinkedList<?> getItems();

    public abstract int getItemCount();

    public int cardTypeCode = -1;

    public String titleColor = null;

    public String flagColor = null;

    public String flagIcon = null;

    public CardType2 type;


    /**
     * Returns null, setting and tracking nothing, if either argument is null. Otherwise it fills
     * the card in place, sends one tracking event with the description, and returns the same
     * instance. Missing keys give empty strings and -1 for cardType.
     */
    public static Card parseBaseFields(Card card, JSONObject jsonobj) {
        if (jsonobj == null || card == null) {
            return null;
        }
        card.description = jsonobj.optString("description");
        card.cardTypeCode = jsonobj.optInt("cardType", -1);
        card.flagColor = jsonobj.optString("flagColor");
        card.titleColor = jsonobj.optString("titleColor");
        card.flagIcon = jsonobj.optString("flagIcon");

        ActionTracker.trackActionWithKeyValue(HipuApplication.getInstance().getBaseContext(),
                "newslist_rec_chn", "chnName", card.description);

        return card;
    }
}
