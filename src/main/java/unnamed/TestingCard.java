/*
 * Parses a question card holding an image, title, summary, URL, action label and done value, plus
 * the shared base fields; it has no item list.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONObject;

public class TestingCard extends Card implements Serializable {

    public TestingCard() {
        type = CardType2.TESTING;
    }

    public String image = null;
    
    public String title = null;
    
    public String summary = null;
    
    public String url = null;
    
    public String actionName = null;
    
    public int done = 0;

	@Override
	public LinkedList<?> getItems() {
		return null;
	}

	@Override
	public int getItemCount() {
		return 0;
	}

	public static TestingCard parse(JSONObject jsonobj) {
		if (jsonobj == null) {
			return null;
		}

		TestingCard card = new TestingCard();
		card.image = jsonobj.optString("image");
		card.title = jsonobj.optString("title");
		card.summary = jsonobj.optString("summary");
		card.url = jsonobj.optString("url");
		card.actionName = jsonobj.optString("actionName");
		// done is 0 when the key is missing or not a number.
		card.done = jsonobj.optInt("done");

        parseBaseFields(card,jsonobj);


		return card;

	}
}
