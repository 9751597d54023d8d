/*
 * Reports a liked link and its title to interact/like-url as query parameters. Any response is
 * ignored.
 */
package unnamed;

import android.text.TextUtils;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * This API niotifies the server that the user has liked a link
 *
 */
public class LikeUrl extends BaseApiTask {
    public LikeUrl(TaskListener l) {
        this(l, null);
    }

    public LikeUrl(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("interact/like-url");
        apiName = "like-url";
    }

    public void setUrlAndTitle(String link, String title) {
        // A null or empty link adds no parameters at all, not even the title.
        if (!TextUtils.isEmpty(link)) {
            try {
                // Both values are URL-encoded only when title is non-null. With a null title, the
                // link is added as given and title is added as null.
                if (title != null) {
                    title = URLEncoder.encode(title, "UTF-8");
                    link = URLEncoder.encode(link, "UTF-8");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            request.addParam("url", link);
            request.addParam("title", title);
        }
    }

    @Override
    protected void handleJson(JSONObject result) {
    }
}
