/*
 * Parses a picture card holding a title, an image and a width and height from JSON; it has no item
 * list.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONObject;

public class PictureCard extends Card implements Serializable {

    public PictureCard(){
        type = CardType2.PICTURE;
    }

    public String title = null;

    public String image = null;

    public int width;

    public int height;


    @Override
    public LinkedList<?> getItems() {
        return null;
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    public static PictureCard parse(JSONObject jsonobj){
        if(null == jsonobj){
            return null;
        }
        // parseBaseFields is never called, so description and the colors stay null, cardTypeCode
        // stays -1 and no tracking event is sent.
        PictureCard pictureCard = new PictureCard();
        pictureCard.image = jsonobj.optString("image");
        pictureCard.title = jsonobj.optString("title");
        // A missing width or height reads as 0.
        pictureCard.width = jsonobj.optInt("width");
        pictureCard.height = jsonobj.optInt("height");
        return pictureCard;
    }
}
