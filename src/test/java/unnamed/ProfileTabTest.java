/*
 * Drives the Me tab's screens (messages and notices, pushed news, reading history and favourites)
 * and checks keyword highlighting in SearchResultAdapter2. Server state is prepared through api(),
 * which sends a request through callStandIn with a given cookie, including calls by a second guest
 * that replies to or likes the user's comment. Tests then open screens with AppDriver, wait for
 * text, check recorded NewsApiServer requests, and read server state back through api() to confirm
 * that clears and deletes reached the server. pageBridge fetches the JavaScript object registered
 * as container on the web view on top.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.util.Pair;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellatro.kepu.AppDriver;
import com.wellatro.kepu.AppTestBase;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.content.NewsActivity;

import java.util.Arrays;

import newsapi.NewsApiServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The profile tab and what it opens: messages and notices, pushed news, history, favourites. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabTest extends AppTestBase {

    /** The home screen of a new guest, once its news show. */
    private static AppDriver homeWithNews() {
        AppDriver app = home();
        assertTrue(app.waitForText("Photos: the Moon's south pole in three views", 5000));
        return app;
    }

    /** A call to the stand-in as another client would make it (cookie null: no session). */
    private static JSONObject api(String cookie, String path, String query) throws Exception {
        // Path and query are joined with ?, so an empty query leaves a trailing ?. The reply is
        // parsed as one JSON object.
        return new JSONObject(callStandIn(cookie, path + "?" + query));
    }

    @Test
    public void messageCenterListsRepliesAndNoticesAndClearingEmptiesThemOnTheServerToo() throws Exception {
        AppDriver app = homeWithNews();
        // The user's own cookie adds Eight glasses on n12. Its comment_id lets a second guest
        // reply to it, and that reply must then show in Messages.
        String cookie = UserSession.getInstance().getCookie();
        String mine = api(cookie, "interact/add-comment", "docid=n12&comment=Eight+glasses")
                .getJSONObject("comment").getString("comment_id");
        String other = api(null, "user/login-as-guest", "username=HG_neighbour&password=p").getString("cookie");
        api(other, "interact/add-comment", "docid=n12&comment=Not+for+me&reply=" + mine);

        app.tap("Me").tap("Messages");
        assertTrue(app.screen().toString(), app.waitForText("Not for me", 5000));
        // After the screen is recreated, its content view must still hold exactly one child and
        // the user's comment must still show.
        app.top().recreate();
        app.settle();
        assertEquals(1, ((ViewGroup) app.top().findViewById(R.id.content)).getChildCount());
        assertTrue(app.shows("Eight glasses"));
        // Clear on Messages must show the empty text, send clear-message type 0, and leave the
        // server's messages empty. On Notices it must send type 1 and empty notifications. Request
        // counts of 1 then 2 keep the two clears apart.
        app.tap("Clear");
        assertTrue(app.waitForText(app.top().getString(R.string.message_empty_description), 5000));
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("message/clear-message").size() == 1, 5000));
        assertEquals("0", lastRequest("message/clear-message").get("type"));
        assertEquals(0, api(cookie, "message/get-message", "").getJSONArray("messages").length());

        app.tap("Notices");
        assertTrue(app.waitForText("A comet is coming: read how to see it.", 5000));
        app.tap("Clear");
        assertTrue(app.waitForText(app.top().getString(R.string.message_list_empty_tip), 5000));
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("message/clear-message").size() == 2, 5000));
        assertEquals("1", lastRequest("message/clear-message").get("type"));
        assertEquals(0, api(cookie, "message/get-message", "").getJSONArray("notifications").length());
    }

    /** A notice's link takes the session id to the app's own pages only; only their script gets it. */
    @Test
    public void noticeLinksGiveTheSessionIdToTheAppsOwnPagesOnly() {
        AppDriver app = homeWithNews();
        // The session id is the cookie with its JSESSIONID= prefix removed.
        String sid = UserSession.getInstance().getCookie().replace("JSESSIONID=", "");
        app.tap("Me").tap("Messages");
        assertTrue(app.waitForText(app.top().getString(R.string.message_empty_description), 5000));
        app.tap("Notices");
        assertTrue(app.screen().toString(), app.waitForText("Science week quiz is open: five questions a day.", 5000));
        app.tap("Science week quiz is open: five questions a day.");
        waitFor(app, HipuWebViewActivity.class);
        // The app's own quiz link must open with sid appended, and its page bridge must report the
        // same sid. The observatory link must open unchanged, and its bridge must report null.
        assertEquals("http://www.newsapp.example/quiz/moon?sid=" + sid, app.top().getIntent().getStringExtra("url"));
        assertEquals(sid, pageBridge(app).getSid());
        app.back().scroll("Star party on Saturday: the city observatory opens its dome.")
                .tap("Star party on Saturday: the city observatory opens its dome.");
        waitFor(app, HipuWebViewActivity.class);
        assertEquals("http://observatory.example/star-party", app.top().getIntent().getStringExtra("url"));
        assertNull(pageBridge(app).getSid());
    }

    /** The "container" object that the web page on top can call. */
    private static WebViewJsInterface pageBridge(AppDriver app) {
        return (WebViewJsInterface) shadowOf((WebView) app.top().findViewById(R.id.section_webview))
                .getJavascriptInterface("container");
    }

    @Test
    public void aLikeOfMyCommentInMessagesOpensTheArticleAtItsComments() throws Exception {
        AppDriver app = homeWithNews();
        // The user comments on n16 and a second guest likes that comment, which must make it
        // appear in Messages.
        String mine = api(UserSession.getInstance().getCookie(), "interact/add-comment", "docid=n16&comment=Lean+harder")
                .getJSONObject("comment").getString("comment_id");
        String other = api(null, "user/login-as-guest", "username=HG_neighbour&password=p").getString("cookie");
        api(other, "interact/like-comment", "comment_id=" + mine);

        app.tap("Me").tap("Messages");
        assertTrue(app.screen().toString(), app.waitForText("Lean harder", 5000));
        app.tap("Lean harder");
        waitFor(app, NewsActivity.class);
        // the liked comment is a hot one now: the page shows the comments' first row, not the body
        assertTrue(app.screen().toString(), app.waitForText("Hot comments", 5000));
        assertFalse(app.shows("Races are timed when the chest crosses the line."));
    }

    @Test
    public void pushedNewsListsWhatTheStandInPushed() {
        AppDriver app = homeWithNews();
        app.tap("Me").tap("New pushes");
        // Both titles the server pushed must show.
        assertTrue(app.screen().toString(), app.waitForText("A new comet will be visible before sunrise next week", 5000));
        assertTrue(app.shows("A short nap beats a second coffee, study finds"));
    }

    @Test
    public void readArticleIsInHistoryAndLikedOneInFavouritesUntilRemoved() throws Exception {
        AppDriver app = homeWithNews();
        String title = "How much water do you really need?";
        app.scroll(title).tap(title);
        assertTrue(app.waitForText("Related news", 5000));
        app.tap("like_news").back();

        // The article opened and liked above must appear in Reading history and in Favorites.
        app.tap("Me").tap("Reading history");
        assertTrue(app.screen().toString(), app.waitForText(title, 5000));
        app.back().tap("Favorites");
        assertTrue(app.screen().toString(), app.waitForText(title, 5000));

        // Selecting the row in edit mode must show (1). Delete must empty the list, send a second
        // like-news request naming n12, and leave the server's like list empty.
        app.tap("Edit").tap(title);
        assertTrue(app.shows("(1)"));
        app.tap("Delete");
        assertTrue(app.waitForText("No favorites yet", 5000));
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("interact/like-news").size() == 2, 5000));
        assertEquals("n12", lastRequest("interact/like-news").get("docid"));
        String cookie = UserSession.getInstance().getCookie();
        assertEquals(0, api(cookie, "interact/get-like", "").getJSONArray("result").length());
    }

    @Test
    public void editingTwoFavouritesDeletesTheChosenRow() {
        AppDriver app = homeWithNews();
        String[] titles = { "Photos: the Moon's south pole in three views", "How much water do you really need?" };
        for (String title : titles) {
            app.scroll(title).tap(title);
            assertTrue(app.waitForText(title, 5000));
            app.tap("like_news").back();
        }
        // Favorites syncs with the server when it opens
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("interact/like-news").size() == 2, 5000));
        app.tap("Me").tap("Favorites");
        assertTrue(app.screen().toString(), app.waitUntil(() -> app.shows(titles[0]) && app.shows(titles[1]), 5000));
        // Only the first title is selected and deleted; the second must remain on screen.
        app.tap("Edit").tap(titles[0]).tap("Delete");
        assertTrue(app.screen().toString(), app.waitUntil(() -> !app.shows(titles[0]) && app.shows(titles[1]), 5000));
    }

    /** Search words are highlighted once each, at their first place, with overlaps merged. */
    @Test
    public void keywordHighlightsMergeOverlapsAndKeepTouchingRangesApart() {
        // Keyword ab bc  de gives the words ab, bc and de. In abcde abc, ab [0,3) after merging
        // with the overlapping bc, and de [3,5) touching it, stay separate ranges; the later abc
        // gets no range. Ends are exclusive. A keyword absent from the text, such as zz, gives an
        // empty list.
        SearchResultAdapter2 adapter = new SearchResultAdapter2(RuntimeEnvironment.getApplication(), null);
        adapter.setKeyword("ab bc  de");
        assertEquals(Arrays.asList(Pair.create(0, 3), Pair.create(3, 5)), adapter.findHighlightRanges("abcde abc"));
        adapter.setKeyword("zz");
        assertTrue(adapter.findHighlightRanges("abcde").isEmpty());
    }
}
