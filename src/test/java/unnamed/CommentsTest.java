/*
 * Drives the article screen through AppDriver and checks comments both on screen and in the
 * requests NewsApiServer recorded. openComments is the shared start: it opens the article, scrolls
 * the NewsContentRecyclerView to its last row, waits for comment rows, then puts the adapter's
 * insert index at the top. send expects AddCommentActivity on top and waits for one more
 * add-comment request than existed before typing. The private helpers walk the adapter row by row,
 * so counts and positions cover comment rows only.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;

import com.wellatro.kepu.AppDriver;
import com.wellatro.kepu.AppTestBase;
import com.wellatro.kepu.ui.comment.CommentDetailActivity;
import com.wellatro.kepu.ui.content.AddCommentActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.widgets.NewsContentRecyclerView;

import java.util.List;
import java.util.Map;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An article's comments: the list, adding, replying, liking and deleting. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends AppTestBase {

    /** Opens the article and scrolls its list down to the comments, as the reader does. */
    static AppDriver openComments(String docId) {
        AppDriver app = ArticleTest.open(docId);
        NewsContentRecyclerView list = ((NewsActivity) app.top()).newsContentView;
        list.scrollToPosition(list.adapter.getItemCount() - 1);
        // Both halves must hold: no LOADING row is left, and there is a comment or the
        // empty-comments row, so an article without comments passes too.
        assertTrue(app.waitUntil(() -> !has(list.adapter, ItemType.LOADING)
                && (has(list.adapter, ItemType.COMMENT) || has(list.adapter, ItemType.EMPTY_COMMENT)), 5000));
        ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(list.adapter.findInsertIndex(), 0);
        app.settle();
        return app;
    }

    /** Writes a comment (or a reply, when the editor was opened for one) as a guest and sends it. */
    static void send(AppDriver app, String text) {
        assertEquals(AddCommentActivity.class.getName(), app.topName());
        // Counting first makes the wait below need a new request; requests from earlier sends in
        // the same test would satisfy a plain non-empty check.
        int sent = NewsApiServer.requests("interact/add-comment").size();
        app.type("comment_input", text);
        app.tap("Send");
        // a guest is offered the login screen first; leaving it sends the comment as the guest
        app.back();
        // The text itself is not checked here, so callers look for it on screen afterwards.
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("interact/add-comment").size() > sent
                && !(app.top() instanceof AddCommentActivity), 5000));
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
    public void theCommentsButtonGoesToTheCommentsAndBackToTheArticle() {
        AppDriver app = ArticleTest.open("n16");
        app.tap("Comments");
        assertTrue(app.screen().toString(), app.waitForText("Lean number 32: the torso crosses first.", 5000));
        assertFalse(app.shows("Races are timed when the chest crosses the line."));
        app.tap("Comments 2");
        assertTrue(app.screen().toString(), app.waitForText("Races are timed when the chest crosses the line.", 5000));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPage() {
        AppDriver app = openComments("n16");
        // the first page brings 30 comments; the row after them, once shown, asks for the rest
        NewsContentRecyclerView list = ((NewsActivity) app.top()).newsContentView;
        app.scroll();
        // 32 is the 30 comments of the first page plus 2 from the next; rows are counted by their
        // data, so headers and the loading row are left out.
        assertTrue(app.waitUntil(() -> countComments(list.adapter) == 32, 5000));
        // commentAt counts from 0, so 29 is the last comment of the first page, whose id the
        // next-page request must send as last_comment_id.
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
        // Sending with nothing typed must raise only the refusal toast and make no add-comment
        // request; back then leaves the editor.
        app.tap("Send");
        app.back();
        assertEquals("[Please write a comment first]", app.newToasts().toString());
        assertEquals(sent, NewsApiServer.requests("interact/add-comment").size());
        send(app, "First one here");
        assertEquals(NewsActivity.class.getName(), app.topName());
        app.back();
        // A fresh article screen loads the comments again and must still show the one sent.
        assertTrue(openComments("n14").shows("First one here"));
    }

    @Test
    public void aReplyShowsInTheCommentsDetail() {
        AppDriver app = openComments("n07");
        // Tapping a comment opens the editor for a reply to it; the second tap finds the same text
        // again, and both replies must then show in CommentDetailActivity.
        app.tap("Pluto will always be a planet to me.");
        send(app, "Eight planets, final answer");
        app.tap("Pluto will always be a planet to me.");
        send(app, "Nine if you count Pluto");
        assertEquals(CommentDetailActivity.class.getName(), app.topName());
        assertTrue(app.screen().toString(), app.waitUntil(() -> app.screen().toString().contains("Eight planets, final answer")
                && app.screen().toString().contains("Nine if you count Pluto"), 5000));
    }

    @Test
    public void likingACommentRaisesItsCount() {
        AppDriver app = openComments("n06");
        // first is the adapter's own Comment, read again after the tap, so the like must change it
        // in place.
        Comment first = commentAt(app, 0);
        int before = first.likeCount;
        app.tap("thumbicon");
        assertTrue(app.waitUntil(() -> !NewsApiServer.requests("interact/like-comment").isEmpty(), 5000));
        assertEquals(before + 1, first.likeCount);
        assertTrue(app.screen().toString(), app.shows(String.valueOf(before + 1)));
        List<Map<String, String>> likes = NewsApiServer.requests("interact/like-comment");
        // The last like request must name the first comment, which ties the tapped thumbicon to
        // it.
        assertEquals(first.id, likes.get(likes.size() - 1).get("comment_id"));
    }

    @Test
    public void deletingOnesOwnCommentRemovesIt() {
        AppDriver app = ArticleTest.open("n15");
        app.tap("Write a comment");
        send(app, "Typo, will delete");
        app.tap("Typo, will delete");
        app.tap("Delete");
        // The row must leave the screen, one del-comment request be recorded, and a fresh comments
        // list must not bring it back.
        assertTrue(app.screen().toString(), app.waitUntil(() -> !app.shows("Typo, will delete"), 5000));
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("interact/del-comment").size() == 1, 5000));
        app.back();
        assertFalse(openComments("n15").shows("Typo, will delete"));
    }

    private static boolean has(CommentAdapter rows, ItemType type) {
        for (int i = 0; i < rows.getItemCount(); i++) {
            if (rows.getItem(i).type == type) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts rows whose data is a Comment, so header, loading and empty rows add nothing.
     */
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
            // && skips n-- on rows that are not comments, so the n-th comment from 0 is returned;
            // with rows header, c1, c2 and n = 1, c1 takes n to 0 and c2 is returned.
            if (rows.getItem(i).data instanceof Comment && n-- == 0) {
                return (Comment) rows.getItem(i).data;
            }
        }
        throw new AssertionError("no comment row");
    }
}
