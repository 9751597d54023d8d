/*
 * Builds an advertisement card from a JSON object and keeps its display, action and tracking
 * fields as public fields. fromJson is the only parser: it reads each key with a default, so
 * missing keys leave empty strings or the stated defaults rather than failing. Card identity rests
 * only on aid, which both equals and hashCode use, so two cards with the same aid match in sets
 * and maps whatever their other fields hold. The transient fields are not set by parsing and are
 * skipped by Java serialization.
 */
package unnamed;

import java.io.Serializable;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdvertisementCard extends Card implements Serializable {

    /**
     * Starts true for every new card; nothing in this class reads or changes it.
     */
    public boolean enabled = true;

    public int mediaType;
    public int displayType;
    public String title;
    public String source;
    public String image;
    /**
     * Null unless the JSON holds an image_urls array; then it has one entry per array element, in
     * order.
     */
    public String[] imageUrls;
    public String summary;
    public String url;
    public int template;
    public int startAppStore;

    public String actionUrl;
    public String actionIcon;
    public String actionName;
    public String actionDesc;

    public long aid;
    public String eid;
    public String tid;
    public String packageName;
    public String adsfrom;
    public String ex;

    /**
     * Stays -1 when the JSON has no expireTime key, so -1 means no expiry value was supplied.
     */
    public long expireTime;

    /**
     * These four fields are excluded from Java serialization, so a deserialized card has 0 or null
     * in them until they are set again.
     */
    public transient long downloadId;
    public transient String event;
    public transient String net;
    public transient long date;

    public AdvertisementCard() {
        super();
        type = CardType2.ADVERTISE;
    }

    /**
     * Returns null only for a null argument; any exception during parsing is printed and the card
     * filled so far is returned, not null.
     */
    public static AdvertisementCard fromJson(JSONObject json) {
        AdvertisementCard card = null;
        if (json != null) {
            try {
                card = new AdvertisementCard();
                card.mediaType = json.optInt("mtype", 0);
                card.displayType = json.optInt("dtype", 0);
                card.title = json.optString("title");
                card.source = json.optString("source");
                card.summary = json.optString("summary");
                card.url = json.optString("url");
                // Defaults to -1 when absent; the value is later compared with the AD_TP_10 type
                // id to decide whether the first image URL becomes the main image.
                card.template = json.optInt("template", -1);
                card.startAppStore = json.optInt("startAppStore", 0);

                if(json.has("image_urls")) {
                    JSONArray imageUrls = json.optJSONArray("image_urls");
                    if(imageUrls != null) {
                        card.imageUrls = new String[imageUrls.length()];
                        for(int i = 0; i < imageUrls.length(); i++){
                            // A non-string element makes this cast throw, which jumps to the catch
                            // block and leaves the remaining fields at their defaults.
                            String imageUrl = (String) imageUrls.get(i);
                            card.imageUrls[i] = imageUrl;
                        }

                        // The main image is taken from the array only for the AD_TP_10 template
                        // and a non-empty array.
                        if(card.imageUrls.length > 0 && card.template == CardType.AD_TP_10.typeId){
                            card.image = card.imageUrls[0];
                        }
                    }

                }

                // Runs after the array handling, so an explicit image key always overrides the
                // image picked from image_urls.
                if(json.has("image")){
                    card.image = json.optString("image");
                }

                card.actionUrl = json.optString("actionUrl");
                card.actionIcon = json.optString("actionIcon");
                card.actionName = json.optString("actionName");
                card.actionDesc = json.optString("actionDesc");

                card.aid = json.optLong("aid");
                card.eid = json.optString("eid");
                card.tid = json.optString("tid");
                card.packageName = json.optString("pn");
                card.adsfrom = json.optString("adsfrom");
                card.ex = json.optString("ex");

                card.expireTime = json.optLong("expireTime", -1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return card;
    }

    /**
     * Returns a new empty list on each call, so callers may change it without touching the card.
     */
    @Override
    public LinkedList<?> getItems() {
        return new LinkedList<Object>();
    }

    @Override
    public int getItemCount() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof AdvertisementCard && this.aid == ((AdvertisementCard) o).aid;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit aid into 32 bits; for example aid 0x100000002 gives 0x100000002 ^ 1 =
        // 0x100000003, which truncates to 3.
        return (int) (aid ^ (aid >>> 32));
    }

    @Override
    public String toString() {
        final StringBuffer sb = new StringBuffer("AdvertisementCard{");
        sb.append("mediaType=")
                .append(mediaType);
        sb.append(", displayType=")
                .append(displayType);
        sb.append(", title='")
                .append(title)
                .append('\'');
        sb.append(", source='")
                .append(source)
                .append('\'');
        sb.append(", image='")
                .append(image)
                .append('\'');
        sb.append(", summary='")
                .append(summary)
                .append('\'');
        sb.append(", url='")
                .append(url)
                .append('\'');
        sb.append(", template=")
                .append(template);
        sb.append(", startAppStore=")
                .append(startAppStore);
        sb.append(", actionUrl='")
                .append(actionUrl)
                .append('\'');
        sb.append(", actionIcon='")
                .append(actionIcon)
                .append('\'');
        sb.append(", actionName='")
                .append(actionName)
                .append('\'');
        // The label here is actionDescription although the field is actionDesc.
        sb.append(", actionDescription='")
                .append(actionDesc)
                .append('\'');
        sb.append(", aid=")
                .append(aid);
        sb.append(", eid='")
                .append(eid)
                .append('\'');
        sb.append(", tid='")
                .append(tid)
                .append('\'');
        sb.append(", packageName='")
                .append(packageName)
                .append('\'');
        sb.append(", adsfrom='")
                .append(adsfrom)
                .append('\'');
        sb.append(", ex='")
                .append(ex)
                .append('\'');
        // The transient fields are printed too, so the text shows them even when serialization
        // would drop them.
        sb.append(", downloadId=")
                .append(downloadId);
        sb.append(", event='")
                .append(event)
                .append('\'');
        sb.append(", net='")
                .append(net)
                .append('\'');
        sb.append(", date=")
                .append(date);
        sb.append(", expireTime=")
                .append(expireTime);
        sb.append('}');
        return sb.toString();
    }
}
