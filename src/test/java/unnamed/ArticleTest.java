package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.wellatro.kepu.AppDriver;
import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.content.DocFeedbackActivity;
import com.wellatro.kepu.ui.content.FontOptionDialog;
import com.wellatro.kepu.ui.content.GifPlayerActivity;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.content.SlideViewActivity;

import java.util.List;
import java.util.Map;

import newsapi.NewsApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import pl.droidsonroids.gif.GifDrawable;

/** Reading an article: NewsActivity and the screens that open from it. */
@RunWith(RobolectricTestRunner.class)
public class ArticleTest {

    @BeforeClass
    public static void server() throws Exception {
        NewsApiServer.useAsProxy(NewsApiServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        NewsApiServer.stop();
    }

    /** Opens an article as a tap on a news list item does, and waits for its content. */
    static AppDriver open(String docId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("channelid", "c_top");
        intent.putExtra("source_type", 0);
        AppDriver app = new AppDriver().start(intent);
        app.waitMs(1000);
        return app;
    }

    static String page(AppDriver app) {
        WebView web = (WebView) app.top().findViewById(R.id.news_webview);
        return shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** What the article page's script calls, as a tap in the page does. */
    static NewsJsInterface pageScript(AppDriver app) {
        WebView web = (WebView) app.top().findViewById(R.id.news_webview);
        return (NewsJsInterface) shadowOf(web).getJavascriptInterface("android");
    }

    @Test
    public void showsTheArticleTitleAndBodyFromTheServer() {
        AppDriver app = open("n01");
        assertEquals(NewsActivity.class.getName(), app.topName());
        String page = page(app);
        assertTrue(page, page.contains("A new comet will be visible before sunrise next week"));
        assertTrue(page, page.contains("Binoculars will show its faint tail"));
        assertTrue(app.screen().toString(), app.shows("Related news"));
    }

    @Test
    public void likeAndThumbsUpChangeWhatTheServerReturns() {
        AppDriver app = open("n02");
        app.tap("like_news");
        app.tap("thumbup");
        app.waitMs(500);
        assertEquals(1, NewsApiServer.requests("interact/like-news").size());
        NewsItem2 news = ((NewsActivity) app.top()).newsData;
        assertTrue(news.isLiked);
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
        assertEquals(3, HipuApplication.getInstance().fontSize);
        assertEquals(3, SettingsPrefs.getIntOrDefault("font_size", 1));
        app.back();
        WebView web = (WebView) app.top().findViewById(R.id.news_webview);
        assertEquals("javascript:i_style('f-4');void(0)", shadowOf(web).getLastLoadedUrl());
        app.back();
        assertTrue(page(open("n05")).contains("\"style\":\"f-4\""));
    }

    @Test
    public void swipingLeftOpensTheNextArticleOfTheList() {
        AppDriver app = open("n01");
        CommentAdapter rows = ((NewsActivity) app.top()).newsContentView.adapter;
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).type == ItemType.RELATED_CHANNEL_NEWS) {
                ((NewsActivity) app.top()).newsContentView.scrollToPosition(i);
            }
        }
        app.settle();
        app.tap("Space");
        app.waitMs(1000);
        app.tap("The biggest telescope mirror yet has been cast");
        app.waitMs(1000);
        assertEquals("n05", ((NewsActivity) app.top()).newsData.docId);
        View switcher = app.top().findViewById(R.id.news_content_switcher);
        long t = android.os.SystemClock.uptimeMillis();
        switcher.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 200, 0));
        switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 200, 200, 0));
        switcher.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, 40, 200, 0));
        app.waitMs(1000);
        String next = ((NewsActivity) app.top()).newsData.docId;
        assertFalse(next, "n05".equals(next));
        assertTrue(page(app), page(app).contains(next));
    }

    @Test
    public void anImageOpensTheSlideViewThatPagesThroughTheImages() {
        AppDriver app = open("n03");
        pageScript(app).image("http://img.example/news/n03-1.jpg", 0);
        app.waitMs(300);
        assertEquals(SlideViewActivity.class.getName(), app.topName());
        assertTrue(app.screen().toString(), app.shows("1/3"));
        ((ViewPager) app.top().findViewById(R.id.view_pager)).setCurrentItem(1);
        app.settle();
        assertTrue(app.screen().toString(), app.shows("2/3"));
    }

    @Test
    public void aGifPlaysInTheGifPlayer() {
        AppDriver app = open("n13");
        assertTrue(page(app).contains("n13.gif"));
        pageScript(app).gif("http://img.example/news/n13.gif", 48, 48);
        app.waitMs(1500);
        assertEquals(GifPlayerActivity.class.getName(), app.topName());
        ImageView gif = (ImageView) app.top().findViewById(R.id.gif_image);
        assertTrue(gif.getDrawable() instanceof GifDrawable);
        assertTrue(((GifDrawable) gif.getDrawable()).isRunning());
    }

    @Test
    public void aLinkOpensTheWebView() {
        AppDriver app = open("n09");
        pageScript(app).link("http://news.example/n/n09");
        app.waitMs(300);
        assertEquals(HipuWebViewActivity.class.getName(), app.topName());
        WebView web = (WebView) app.top().findViewById(R.id.section_webview);
        assertEquals("http://news.example/n/n09", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void theReportFormAsksForAReasonThenSendsIt() {
        AppDriver app = open("n10");
        app.tap("More");
        app.tap("Report");
        assertEquals(DocFeedbackActivity.class.getName(), app.topName());
        app.tap("Send");
        assertEquals("[Please pick a reason first]", app.newToasts().toString());
        assertTrue(NewsApiServer.requests("proxy/feedback").isEmpty());
        app.tap("Other");
        app.type("feedback_input", "The photo caption is wrong");
        app.tap("Send");
        app.waitMs(500);
        assertFalse(app.topName(), DocFeedbackActivity.class.getName().equals(app.topName()));
        List<Map<String, String>> sent = NewsApiServer.requests("proxy/feedback");
        assertEquals(1, sent.size());
        assertEquals("The photo caption is wrong", sent.get(0).get("feedback"));
        assertEquals("n10", sent.get(0).get("docid"));
    }

    @Test
    public void aReportReasonGoesToTheServerAsADislikeWithItsCode() {
        AppDriver app = open("n12");
        app.tap("More");
        app.tap("Report");
        app.tap("Bad layout");
        app.tap("Send");
        app.waitMs(500);
        List<Map<String, String>> sent = NewsApiServer.requests("interact/dislike-news");
        assertEquals("n12", sent.get(sent.size() - 1).get("docid"));
        assertEquals("15", sent.get(sent.size() - 1).get("reason"));
    }
}
