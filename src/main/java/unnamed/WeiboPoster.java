/*
 * Posts a status to Weibo through the SDK's AsyncWeiboRunner, using the access token stored in
 * account slot 0. shareToWeibo is the entry point: it checks for the token, builds a poster and
 * picks the plain endpoint or the image-URL endpoint. Responses go to a WeiboPostListener that is
 * given this poster, and callback holds the listener for results.
 */
package unnamed;

import android.text.TextUtils;

import com.sina.weibo.sdk.net.AsyncWeiboRunner;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.net.WeiboParameters;
import com.wellatro.kepu.HipuApplication;

public class WeiboPoster {
    
    AsyncWeiboRunner weiboRunner;
    ShareResultListener callback = null;
    RequestListener requestListener;
    /**
     * Used when a caller of shareToWeibo passes no listener.
     */
    private static ShareResultListener defaultCallback    = new ShareResultHandler();
    
    public WeiboPoster(ShareResultListener callback) {
        weiboRunner = new AsyncWeiboRunner(HipuApplication.getInstance());
        requestListener = new WeiboPostListener(this);
        this.callback = callback;
    }

    /**
     * Returns false without posting when no token is stored. True means only that a request was
     * started or an empty-content error was reported, not that the post succeeded.
     */
    public static boolean shareToWeibo(String content, String imageUrl, ShareResultListener callback) {
        // account slot 0 holds the Weibo token
        User account = UserSession.getInstance().getAccount();
        if (account.hasThirdPartyToken(0))
        {
            if (callback == null)
                callback = defaultCallback;
            
            WeiboPoster poster = new WeiboPoster(callback);
            if (imageUrl != null) {
                if (imageUrl.startsWith("http://"))
                    poster.postStatusWithUrl(content, imageUrl);
                else
                    poster.postStatusWithUrl(content, "http://i3.news-cdn.example/image.php?url=" + imageUrl);
            } else {
                poster.postStatus(content);
            }
            return true;
        }
        else
        {
            return false;
        }
    }
    
    public void postStatus(String content) {
        // Empty content never reaches the API; the listener gets -1 instead.
        if (TextUtils.isEmpty(content))  {
          if (callback != null) {
              callback.onResult(-1);
          }
          return;
        }

        WeiboParameters weiboParameters = new WeiboParameters("YOUR_WEIBO_APP_KEY");
        weiboParameters.put("access_token", UserSession.getInstance().getAccount().getThirdPartyToken(0).accessToken);
        weiboParameters.put("status", content);
        weiboParameters.put("visible", 0);
        weiboRunner.requestAsync("https://api.weibo.com/2/statuses/update.json",
                 weiboParameters, "POST", requestListener);
    }

    public void postStatusWithUrl(String content, String imageUrl) {
        // A URL ending in "url=" is what shareToWeibo produces for an empty image, so only the
        // text is posted.
        if (TextUtils.isEmpty(imageUrl) || imageUrl.endsWith("url=")) {
            // No image URL available, fall back to post status only
            postStatus(content);
        } else {
            WeiboParameters weiboParameters = new WeiboParameters("YOUR_WEIBO_APP_KEY");
            weiboParameters.put("access_token", UserSession.getInstance().getAccount().getThirdPartyToken(0).accessToken);
            weiboParameters.put("status", content);
            weiboParameters.put("visible", 0);
            weiboParameters.put("url", imageUrl);
            weiboRunner.requestAsync("https://api.weibo.com/2/statuses/upload_url_text.json",
                    weiboParameters, "POST", requestListener);
        }
    }

}
