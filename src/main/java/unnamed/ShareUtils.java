/*
 * Builds the strings that sharing needs: channel tracking queries, article, search and snapshot
 * links, proxied image URLs, and message bodies in plain text, HTML or Spanned form. ShareHelper
 * and ShareData call these statically. Several of them return null for null or empty input instead
 * of throwing. Fixed host prefixes and the app's string resources supply the constant parts.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ShareUtils
{
    /**
     * Maps a channel to its "s=" tag; UNKNOWN or null gets an empty string, which ShareHelper
     * treats as "no tag".
     */
    public static String buildChannelQuery(ShareChannel chan)
    {
        if (chan == ShareChannel.PENGYOUQUAN)
            return "s=8";
        else if (chan == ShareChannel.WEIXIN)
            return "s=3";
        else if (chan == ShareChannel.QZONE)
            return "s=10";
        else if (chan == ShareChannel.WEIBO)
            return "s=1";
        else if (chan == ShareChannel.QQ)
            return "s=9";
        else if (chan == ShareChannel.EVERNOTE)
            return "s=7";
        else if (chan == ShareChannel.YOUDAO)
            return "s=12";
        else if (chan == ShareChannel.MILIAO)
            return "s=11";
        else if (chan == ShareChannel.MAIL)
            return "s=4";
        else if (chan == ShareChannel.TENCENT)
            return "s=5";
        else if (chan == ShareChannel.SMS)
            return "s=6";

        return "";
    }

    /**
     * Returns the keyword search link with the query URL-encoded as UTF-8, or null for an empty
     * query or a failed encoding.
     */
    public static String buildSearchUrl(String query)
    {
        String u = null;
        
        if (!TextUtils.isEmpty(query))
        {
            String q = null;
            try {
                q = URLEncoder.encode(query, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            
            if (q != null)
                u = "http://www.news-app.example/m/channel/keyword/" + q;
        }
        
        return u;
    }

    /**
     * Fills the two placeholders of share_text_format with title and then url, through the
     * application instance.
     */
    public static String formatWithTwoArgs(String title, String url)
    {
        return HipuApplication.getInstance().getString(R.string.share_text_format, title, url);
    }
    
    public static String buildArticleUrl(String docId)
    {
        if (TextUtils.isEmpty(docId))
            return null;
        return "http://news-app.example/n/" + docId;
    }

    /**
     * Appends the tag after '?', or after '&' if the URL already has a query, so WEIXIN adds
     * "?s=3" or "&s=3"; empty input returns null.
     */
    public static String appendChannelQuery(String url, ShareChannel chan)
    {
        if (TextUtils.isEmpty(url))   return null;
        
        String q = ShareUtils.buildChannelQuery(chan);
        if (url.contains("?"))
            url += "&" + q;
        else
            url += "?" + q;
        return url;
    }

    /**
     * Leaves any URL that starts with "http:" in any letter case as it is, and that includes proxy
     * URLs; others, such as https links or bare paths, get the proxy prefix.
     */
    public static String toImageProxyUrl(String imageUrl)
    {
        if (imageUrl == null)   return null;
        String lower = imageUrl.toLowerCase();
        if (lower.startsWith("http://i3.news-cdn.example/image.php?") ||
                lower.startsWith("http:"))
            return imageUrl;
        else
            return "http://i3.news-cdn.example/image.php?url=" + imageUrl;
    }

    public static Spanned buildShareSpanned(String summary, String title, String dateText, String source, String url)
    {
        Spanned html = null;

        // A null summary or title takes the plain path: each non-empty part goes on its own CRLF
        // line, source and link are labelled, and the date is unused.
        if (summary == null || title == null)
        {
            StringBuilder sb = new StringBuilder();

            if (!TextUtils.isEmpty(title))
                sb.append(title + "\r\n");

            if (!TextUtils.isEmpty(summary))
                sb.append(summary + "\r\n");

            if (!TextUtils.isEmpty(source))
                sb.append("来源：" + source + "\r\n");
            if (!TextUtils.isEmpty(url))
                sb.append("原文链接：" + url + "\r\n");

            html = Html.fromHtml(sb.toString());
        }
        else
        {
            // Otherwise the HTML version is built, and its img tags are removed before parsing.
            String htmlStr = buildShareHtml(summary, title, dateText, source, url);
            if (htmlStr != null)
            {
                htmlStr = stripImgTags(htmlStr);
                html = Html.fromHtml(htmlStr);
            }
        }
        
        return html;
    }

    /**
     * Builds an HTML mail body: download banner, title, source and date, summary, link, optional
     * ad text and a closing promotion. Returns null if summary or title is null.
     */
    public static String buildShareHtml(String summary, String title, String dateText, String source, String url)
    {
        if (summary == null || title == null)
            return null;
        
        String htmlStr = null;
        String adText = HipuApplication.getInstance().getString(R.string.add_text);
        if (summary != null && title != null)
        {
            StringBuilder sb = new StringBuilder();
            sb.append("<html>");
            
            sb.append("(想看更多你关心的内容，马上下载「<a href=\"http://www.news-app.example/download\">示例新闻</a>」http://www.news-app.example/download)");
            
            try {
                // Reformats a full timestamp to month, day, hour and minute; if parsing fails,
                // including for a null dateText, the original text is kept.
                SimpleDateFormat formatFrom = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date dateFrom = formatFrom.parse(dateText);
                
                SimpleDateFormat formatTo = new SimpleDateFormat("MM-dd HH:mm");
                dateText = formatTo.format(dateFrom);
            } catch (Exception e) {
                e.printStackTrace();
            }
            
            sb.append("<p>").append(title);
            sb.append("<br/>").append(source);
            sb.append("&nbsp;").append(dateText);
            sb.append("<BR/>-----------------------------</p>");
            sb.append(summary);
            sb.append("<p>原文链接：").append(url).append("</p>");
            sb.append("<p>-----------------------------</p>");
            if (adText != null)
                sb.append("<p>").append(adText).append("</p>");
            sb.append("<p>「示例新闻」是一款全球高品位高效能人士都在使用的个性化新闻应用，依照你的新闻口味、给你独家阅读体验！</p>");
            
            sb.append("点击下载<a href=\"http://www.news-app.example/download\">  示例新闻  </a>：http://www.news-app.example/download");
            
            sb.append("</body></html>");
            htmlStr = sb.toString();
        }
        return htmlStr;
    }

    /**
     * Removes each span from "<img" through the next ">". It stops at the first "<img" that has
     * no ">" after it, and leaves the rest of the string as is.
     */
    private static String stripImgTags(String orig)
    {
        // Each pass searches again from where the removed tag began, which is now where the text
        // that followed it starts.
        int from = 0;
        while (true)
        {
            int start = orig.indexOf("<img", from);
            if (start == -1)
                break;
            
            from = start;
            int end = orig.indexOf(">", from);
            if (end == -1)
                break;
            
            // replace removes every copy of this exact tag text, so "a<img x>b<img x>c" becomes
            // "abc" in one pass.
            orig = orig.replace(orig.substring(from, end+1), "");
        }
        
        return orig;
    }

    public static String buildWeiboSnapUrl(String docId)
    {
        if (docId == null || docId.equals(""))
            return null;
        return "http://m.news-cdn.example/weibo/snapjoke?docid=" + docId;
    }
    
    /**
     * Builds an indented message: the prefix string, then the summary and a newline when present,
     * a blank line, the link label directly followed by url, and appLink on the last line.
     */
    public static String buildShareMessage(Context context, String summary, String appLink, String url) {
        StringBuilder sb = new StringBuilder();
        sb.append("    ").append(context.getString(R.string.weibo_share_prefix)).append(" ");
        if (!TextUtils.isEmpty(summary))
            sb.append(summary).append("\n");
        String linkLabel = context.getString(R.string.original_link_label);
        sb.append("\n").append(linkLabel).append(url).append("\n").append(appLink);
        return sb.toString();
    }
}
