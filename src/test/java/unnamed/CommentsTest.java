package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.wellatro.kepu.AppDriver;
import com.wellatro.kepu.ui.comment.CommentDetailActivity;
import com.wellatro.kepu.ui.content.AddCommentActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.widgets.NewsContentRecyclerView;

import java.util.List;
import java.util.Map;

import newsapi.NewsApiServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An article's comments: the list, adding, replying, liking and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest {

    @BeforeClass
    public static void server() throws Exception {
        NewsApiServer.useAsProxy(NewsApiServer.start(0));
    }

    @AfterClass
    public static void stopServer() {
        NewsApiServer.stop();
    }

    /** Opens the article and scrolls its list down to the comments, as the reader does. */
    static AppDriver openComments(String docId) {
        AppDriver app = ArticleTest.open(docId);
        NewsContentRecyclerView list = ((NewsActivity) app.top()).newsContentView;
        list.scrollToPosition(list.adapter.getItemCount() - 1);
        app.waitMs(1000);
        list.scrollToPosition(list.adapter.findInsertIndex());
        app.settle();
        return app;
    }

    /** Writes a comment (or a reply, when the editor was opened for one) as a guest and sends it. */
    static void send(AppDriver app, String text) {
        assertEquals(AddCommentActivity.class.getName(), app.topName());
        app.type("comment_input", text);
        app.tap("Send");
        // a guest is offered the login screen first; leaving it sends the comment as the guest
        app.back();
        app.waitMs(1000);
    }

    @Test
    public void showsTheHotCommentsAndTheirRepliesFromTheServer() {
        AppDriver app = openComments("n07");
        List<String> shown = app.screen();
        assertTrue(shown.toString(), shown.contains("Pluto will always be a planet to me."));
        assertTrue(shown.toString(), shown.contains("Mara: Then Eris should be one too."));
        assertTrue(shown.toString(), shown.contains("Hot comments"));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        AppDriver app = openComments("n16");
        // the first page brings 30 comments; the row after them, once shown, asks for the rest
        assertEquals(32, countComments(((NewsActivity) app.top()).newsContentView.adapter));
        String lastOfFirstPage = commentAt(app, 29).id;
        boolean askedForTheRest = false;
        for (Map<String, String> page : NewsApiServer.requests("contents/comments")) {
            askedForTheRest |= "n16".equals(page.get("docid")) && lastOfFirstPage.equals(page.get("last_comment_id"));
        }
        assertTrue(askedForTheRest);
    }

    @Test
    public void anEmptyCommentIsRefusedAndASentOneShowsAndIsKept() {
        AppDriver app = ArticleTest.open("n14");
        int sent = NewsApiServer.requests("interact/add-comment").size();
        app.tap("Write a comment");
        app.tap("Send");
        app.back();
        assertEquals("[Please write a comment first]", app.newToasts().toString());
        assertEquals(sent, NewsApiServer.requests("interact/add-comment").size());
        send(app, "First one here");
        assertEquals(NewsActivity.class.getName(), app.topName());
        assertTrue(app.screen().toString(), app.shows("First one here"));
        app.back();
        assertTrue(openComments("n14").shows("First one here"));
    }

    @Test
    public void aReplyShowsInTheCommentsDetail() {
        AppDriver app = openComments("n07");
        app.tap("Pluto will always be a planet to me.");
        send(app, "Eight planets, final answer");
        app.tap("Pluto will always be a planet to me.");
        send(app, "Nine if you count Pluto");
        app.waitMs(1000);
        assertEquals(CommentDetailActivity.class.getName(), app.topName());
        List<String> shown = app.screen();
        assertTrue(shown.toString(), shown.toString().contains("Eight planets, final answer"));
        assertTrue(shown.toString(), shown.toString().contains("Nine if you count Pluto"));
    }

    @Test
    public void likingACommentRaisesItsCount() {
        AppDriver app = openComments("n06");
        Comment first = commentAt(app, 0);
        int before = first.likeCount;
        app.tap("thumbicon");
        app.waitMs(500);
        assertEquals(before + 1, first.likeCount);
        assertTrue(app.screen().toString(), app.shows(String.valueOf(before + 1)));
        List<Map<String, String>> likes = NewsApiServer.requests("interact/like-comment");
        assertEquals(first.id, likes.get(likes.size() - 1).get("comment_id"));
    }

    @Test
    public void deletingOnesOwnCommentRemovesIt() {
        AppDriver app = ArticleTest.open("n15");
        app.tap("Write a comment");
        send(app, "Typo, will delete");
        app.tap("Typo, will delete");
        app.tap("Delete");
        app.waitMs(500);
        assertFalse(app.screen().toString(), app.shows("Typo, will delete"));
        assertEquals(1, NewsApiServer.requests("interact/del-comment").size());
        app.back();
        assertFalse(openComments("n15").shows("Typo, will delete"));
    }

    private static int countComments(CommentAdapter rows) {
        int count = 0;
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).data instanceof Comment) {
                count++;
            }
        }
        return count;
    }

    private static Comment commentAt(AppDriver app, int n) {
        CommentAdapter rows = ((NewsActivity) app.top()).newsContentView.adapter;
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).data instanceof Comment && n-- == 0) {
                return (Comment) rows.getItem(i).data;
            }
        }
        throw new AssertionError("no comment row");
    }
}
