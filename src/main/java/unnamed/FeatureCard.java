/*
 * Parses a single feature card, holding a title, an image, action strings and log metadata, from
 * JSON and then fills the shared base fields. It has no item list, so getItems returns null and
 * the count is 0.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONObject;

public class FeatureCard extends Card implements Serializable {

    public FeatureCard() {
        type = CardType2.FUNCTION_CARD;
    }

    public String title = null;

    public String image = null;

    public String action = null;

    public String actionName = null;

    public String logMeta = null;

    public String actionParam;
    
    @Override
	public LinkedList<?> getItems() {
		return null;
	}

	@Override
	public int getItemCount() {
		return 0;
	}

	public static FeatureCard parse(JSONObject jsonobj) {
		if (jsonobj == null) {
			return null;
		}

		FeatureCard card = new FeatureCard();
		// Missing keys become empty strings through optString, not null.
		card.image = jsonobj.optString("image");
		card.title = jsonobj.optString("title");
		card.action = jsonobj.optString("action");
		card.actionName = jsonobj.optString("actionName");
		card.actionParam = jsonobj.optString("actionParam");
		card.logMeta = jsonobj.optString("logMeta");

        parseBaseFields(card,jsonobj);


        return card;

	}
}
