/*
 * Holds one share request as a Serializable bean, so that ShareHelper can pass it to the picker
 * screen as an Intent extra. Each constructor fills a different subset of fields and sets
 * shareType. ShareHelper later reads shareType to choose the message text, the attachments and the
 * link. The no-argument form keeps SHARE_DOC and empty date and source.
 */
package unnamed;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONObject;

public class ShareData implements Serializable {
    public String channelName;
    
    public String title;
    public String description;
    public String url;
    public String thumbUrl;
    public String text;
    public String date = "";
    public String source = "";
    private String content;
    
    public String docId;
    
    public ShareType shareType = ShareType.SHARE_DOC;
    
    public String imagePath;
    
    public ShareData() {
    }
    
    public ShareData(String text, String url, String thumbUrl) {
        this.text = text;
        this.thumbUrl = thumbUrl;
        this.url = url;
        this.shareType = ShareType.SHARE;
    }
    
    public ShareData(String title, String description, String url,
            String thumbUrl) {
        this.title = title;
        this.description = description;
        this.url = url;
        this.thumbUrl = thumbUrl;
        this.shareType = ShareType.SHARE;
    }

    /**
     * Builds a document share; a null item leaves every field at its default.
     */
    public ShareData(NewsItem2 item) {
        if (item != null) {
            docId = item.docId;
            
            title = item.title;
            // item.content is parsed as JSON; if parsing fails, content stays null, so description
            // is null whenever summary is also null.
            try {
                JSONObject obj = new JSONObject(item.content);
                content = JsonUtil.getString(obj, "content");
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            description = item.summary != null ? item.summary : content;
            url = ShareUtils.buildArticleUrl(item.docId);
            
            date = item.date;
            source = item.source;
            
            // data type 10: weibo joke snapshot
            if (item.dataType == 10)
                thumbUrl = ShareUtils.buildWeiboSnapUrl(item.docId);
            else
                thumbUrl = item.image;
            shareType = ShareType.SHARE_DOC;
            
            // The default image wins whenever item.image is empty, even over the snapshot link set
            // for data type 10.
            if (TextUtils.isEmpty(item.image)) {
                thumbUrl = "http://www.news-app.example/img/app_share.jpg";
            }
        }
    }
    
    /**
     * Builds a channel share whose text comes from the name and its keyword search link; that link
     * is null for an empty name.
     */
    public ShareData(String channelName) {
        this.title = channelName;
        this.channelName = channelName;
        this.shareType = ShareType.SHARE_CHANNEL;
        
        String url = ShareUtils.buildSearchUrl(title);
        this.text = ShareUtils.formatWithTwoArgs(channelName, url);
        this.url = url;
        
        this.thumbUrl = "http://www.news-app.example/img/app_share.jpg";
    }
}
