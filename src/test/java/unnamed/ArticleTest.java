/*
 * Reads articles the way a user does and checks both the screen and the requests NewsApiServer
 * recorded. open goes through AppTestBase's openArticle, and openOnWifi first reports a connected
 * Wi-Fi network so that the page shows its pictures. page(app) gives the page data the article
 * loaded, params included. The labels tapped here, such as "[picture 1]", "[GIF]" and "[link] …",
 * are the ones ShadowPageWebView draws, and its taps make the page's calls to the app.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.WebView;
import android.widget.ImageView;

import com.wellatro.kepu.AppDriver;
import com.wellatro.kepu.AppTestBase;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.content.DocFeedbackActivity;
import com.wellatro.kepu.ui.content.FontOptionDialog;
import com.wellatro.kepu.ui.content.GifPlayerActivity;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.content.SlideViewActivity;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import pl.droidsonroids.gif.GifDrawable;

/** Reading an article: NewsActivity and the screens that open from it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest extends AppTestBase {

    /** Opens an article as a tap on a news list item does, and waits for its page. */
    static AppDriver open(String docId) {
        return openArticle(new AppDriver(), docId);
    }

    /** Opens an article on a phone on Wi-Fi, where the page shows its pictures. */
    static AppDriver openOnWifi(String docId) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Set before open, so the article loads with Wi-Fi already active.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        return open(docId);
    }

    @Test
    public void aNewsItemTappedOnHomeShowsItsTitleAndBodyFromTheServer() {
        AppDriver app = home();
        assertTrue(app.waitForText("Photos: the Moon's south pole in three views", 5000));
        // The item may lie below the first screen, so it is scrolled into view before the tap.
        app.scroll("How much water do you really need?").tap("How much water do you really need?");
        waitFor(app, NewsActivity.class);
        // page(app) is null until the article's page has loaded, so the wait checks it first.
        assertTrue(app.waitUntil(() -> page(app) != null && page(app).contains("Thirst is a reliable guide for healthy adults."), 5000));
        assertTrue(page(app), page(app).contains("How much water do you really need?"));
        assertTrue(app.screen().toString(), app.waitForText("Related news", 5000));
    }

    @Test
    public void likeAndThumbsUpChangeWhatTheServerReturns() {
        AppDriver app = open("n02");
        app.tap("like_news");
        app.tap("thumbup");
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("interact/thumbsup-news").size() == 1, 5000));
        assertEquals(1, NewsApiServer.requests("interact/like-news").size());
        NewsItem2 news = ((NewsActivity) app.top()).newsData;
        assertTrue(news.isLiked);
        // After the like, the server's count is 4, and the thumbs-up count 2 shows on screen.
        // Reopening the article brings "up":2 in the page data from the server.
        assertEquals(4, news.likeCount);
        assertTrue(app.screen().toString(), app.shows("2"));
        app.back();
        AppDriver again = open("n02");
        assertTrue(page(again), page(again).contains("\"up\":2"));
    }

    @Test
    public void fontDialogChangesTheTextSizeAndKeepsIt() {
        AppDriver app = open("n04");
        app.tap("More");
        assertEquals(FontOptionDialog.class.getName(), app.topName());
        app.tap("Extra large");
        // Extra large sets fontSize 3 and stores it under font_size. The open page is restyled
        // with f-4 through a javascript: URL rather than a reload; in ShadowPageWebView, f-4 means
        // 24 dp text.
        assertEquals(3, HipuApplication.getInstance().fontSize);
        assertEquals(3, SettingsPrefs.getIntOrDefault("font_size", 1));
        app.back();
        WebView web = (WebView) app.top().findViewById(R.id.news_webview);
        assertEquals("javascript:i_style('f-4');void(0)", shadowOf(web).getLastLoadedUrl());
        app.back();
        // The next article opened carries the kept style in its params.
        assertTrue(page(open("n05")).contains("\"style\":\"f-4\""));
    }

    @Test
    public void swipingLeftOpensTheNextArticleOfTheList() {
        AppDriver app = open("n01");
        CommentAdapter rows = ((NewsActivity) app.top()).newsContentView.adapter;
        // Scrolls to each related-channel row in turn, so the last one stays in view; settle lets
        // the layout finish before the tap.
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).type == ItemType.RELATED_CHANNEL_NEWS) {
                ((NewsActivity) app.top()).newsContentView.scrollToPosition(i);
            }
        }
        app.settle();
        app.tap("Space");
        assertTrue(app.waitForText("The biggest telescope mirror yet has been cast", 5000));
        app.tap("The biggest telescope mirror yet has been cast");
        // Waits until the top article is n05 and its page has loaded.
        assertTrue(app.waitUntil(() -> "n05".equals(((NewsActivity) app.top()).newsData.docId) && page(app) != null, 5000));
        NewsActivity article = (NewsActivity) app.top();
        app.swipe("left");
        // The same activity loads the next article: its docId changes, and the page's params carry
        // the new docid.
        assertTrue(app.waitUntil(() -> !"n05".equals(article.newsData.docId) && page(app) != null
                && page(app).contains("\"docid\":\"" + article.newsData.docId + "\""), 5000));
    }

    @Test
    public void anImageOpensTheSlideViewThatPagesThroughTheImages() {
        AppDriver app = openOnWifi("n03");
        // Scrolled first, since the picture may lie below the screen. Its tap calls image(src, 0),
        // and the slide view counts three pictures.
        app.scroll("[picture 1]").tap("[picture 1]");
        waitFor(app, SlideViewActivity.class);
        assertTrue(app.screen().toString(), app.waitForText("1/3", 5000));
        app.swipe("left");
        assertTrue(app.screen().toString(), app.shows("2/3"));
    }

    @Test
    public void aGifPlaysInTheGifPlayer() {
        AppDriver app = openOnWifi("n13");
        app.scroll("[GIF]").tap("[GIF]");
        waitFor(app, GifPlayerActivity.class);
        ImageView gif = (ImageView) app.top().findViewById(R.id.gif_image);
        // The GIF loads asynchronously, so the wait is for a GifDrawable, which must then be
        // running.
        assertTrue(app.waitUntil(() -> gif.getDrawable() instanceof GifDrawable, 5000));
        assertTrue(((GifDrawable) gif.getDrawable()).isRunning());
    }

    @Test
    public void aLinkOpensTheWebView() {
        AppDriver app = open("n11");
        // The link's tap calls link with its href, which HipuWebViewActivity then loads.
        app.tap("[link] mission's crater map");
        waitFor(app, HipuWebViewActivity.class);
        WebView web = (WebView) app.top().findViewById(R.id.section_webview);
        assertEquals("http://moon.example/south-pole", shadowOf(web).getLastLoadedUrl());
    }

    /** Each reason dislikes the news with its code; "Other" also sends the reader's text as feedback. */
    @Test
    public void theReportFormAsksForAReasonThenSendsItAsFeedbackOrADislike() {
        AppDriver app = open("n10");
        app.tap("More");
        app.tap("Report");
        assertEquals(DocFeedbackActivity.class.getName(), app.topName());
        app.tap("Send");
        // Send with no reason only shows a toast and sends nothing.
        assertEquals("[Please pick a reason first]", app.newToasts().toString());
        assertTrue(NewsApiServer.requests("proxy/feedback").isEmpty());
        app.tap("Other");
        // The text holds an &, so the check shows it reaches the server unchanged.
        app.type("feedback_input", "The photo caption & date are wrong");
        app.tap("Send");
        waitFor(app, NewsActivity.class);
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("proxy/feedback").size() == 1, 5000));
        assertEquals("The photo caption & date are wrong", lastRequest("proxy/feedback").get("feedback"));
        assertEquals("n10", lastRequest("proxy/feedback").get("docid"));
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("interact/dislike-news").size() == 1, 5000));
        // Other sends the text and docid as feedback, plus a dislike with reason "5".
        assertEquals("5", lastRequest("interact/dislike-news").get("reason"));

        app.tap("More");
        app.tap("Report");
        app.tap("Bad layout");
        app.tap("Send");
        waitFor(app, NewsActivity.class);
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("interact/dislike-news").size() == 2, 5000));
        assertEquals("n10", lastRequest("interact/dislike-news").get("docid"));
        // Bad layout sends only a dislike, with reason "15", and no further feedback.
        assertEquals("15", lastRequest("interact/dislike-news").get("reason"));
        assertEquals(1, NewsApiServer.requests("proxy/feedback").size());
    }
}
