/*
 * Parses a yes/no question card with its texts, a URL, the labels for the two answers and their
 * vote counts; it has no item list.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONObject;

public class YesNoQuestionCard extends Card implements Serializable {

    public String image;
    public String title;
    public String summary;
    public String url;
    public String description2;
    public String yesActionName;//同意的文字text
    public String noActionName;//不同意的文字text
    public int yesCount;
    public int noCount;

    public YesNoQuestionCard(){
        type = CardType2.YES_NO_QUESTION;
    }

    public static YesNoQuestionCard parse(JSONObject jsonobj){
        if(null == jsonobj){
            return null;
        } else {
            YesNoQuestionCard yesNoCard = null;
            try {
                // parseBaseFields is never called, so cardTypeCode stays -1, the colors and icon
                // stay null, and no tracking event is sent.
                yesNoCard = new YesNoQuestionCard();
                yesNoCard.image = jsonobj.optString("image");
                yesNoCard.title = jsonobj.optString("title");
                yesNoCard.summary = jsonobj.optString("summary");
                yesNoCard.url = jsonobj.optString("url");
                // The JSON "description" goes into description2, leaving the inherited description
                // null.
                yesNoCard.description2 = jsonobj.optString("description");
                yesNoCard.yesActionName = jsonobj.optString("yesActionName");
                yesNoCard.noActionName = jsonobj.optString("noActionName");
                // Both counts are 0 when their keys are missing.
                yesNoCard.yesCount = jsonobj.optInt("yes", 0);
                yesNoCard.noCount = jsonobj.optInt("no", 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return yesNoCard;
        }
    }

    @Override
    public LinkedList<?> getItems() {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }
}
