/*
 * Drives the home screen through AppDriver under Robolectric and checks its news feed against the
 * requests NewsApiServer records. It covers the channel tabs, the card kinds a list renders,
 * refresh and paging, dislike, an empty channel, swiping between articles, a yes/no vote, and how
 * CardListBuilder turns items into cards. shownList finds the visible channel page through the
 * pager's ChannelPagerAdapter and searches its view tree with findList, and loadedList waits up to
 * 5 s for that list to hold news. docIds and asked turn list contents and recorded request
 * parameters into plain values for comparison. All but the last test start from home() or
 * toRoles() of AppTestBase.
 */
package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;
import com.wellatro.kepu.ui.newslist.NewsListView;
import com.wellatro.kepu.ui.newslist.cardWidgets.JokeCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.MultiImageNewsCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.NewsBaseCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.NewsBigImageCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.NewsNoImageCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.NewsSmallImageCardView;
import com.wellatro.kepu.ui.newslist.cardWidgets.PKCardView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppDataStore;
import unnamed.CardItem;
import unnamed.CardListBuilder;
import unnamed.CardType;
import unnamed.CardType2;
import unnamed.Channel2;
import unnamed.ChannelPagerAdapter;
import unnamed.NewsItem2;
import unnamed.NoticeSyncManager;
import unnamed.OperationResultCallback;
import unnamed.UserSession;

/** The home screen and its news feed, against the news API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends AppTestBase {

    /** The news list of the channel page on show. */
    private static NewsListView shownList(AppDriver app) {
        // The pager is found by its id name, and its current item index picks which fragment's
        // view is searched, so the result follows whichever channel tab is selected.
        ViewPager pager = (ViewPager) app.find("pager");
        // getView may be null before the fragment has built its view; findList then returns null,
        // because null is neither a NewsListView nor a ViewGroup.
        View page = ((ChannelPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem()).getView();
        return findList(page);
    }

    /** The news list of the channel page on show, once its news have come. */
    private static NewsListView loadedList(AppDriver app) {
        // Polls until the page on show has a list with at least one item, and fails the test after
        // 5000 ms. shownList is evaluated again on each poll and for the return, so the list
        // returned is the one on show at that moment.
        assertTrue(app.waitUntil(() -> shownList(app) != null && shownList(app).getCurrentCount() > 0, 5000));
        return shownList(app);
    }

    /**
     * Depth-first search in child order that returns the first NewsListView met. It returns null
     * for a leaf that is not a list, for null input, or when no descendant matches.
     */
    private static NewsListView findList(View v) {
        if (v instanceof NewsListView)
            return (NewsListView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                NewsListView found = findList(((ViewGroup) v).getChildAt(i));
                if (found != null)
                    return found;
            }
        return null;
    }

    /**
     * Reads docIds from the list's data source rather than from its drawn rows, in the data
     * source's order.
     */
    private static List<String> docIds(NewsListView list) {
        List<String> ids = new ArrayList<String>();
        for (NewsItem2 item : list.getDataSource().getNewsList())
            ids.add(item.docId);
        return ids;
    }

    /**
     * True when any request recorded for path carried key with exactly this value. value is the
     * receiver of equals, so a request missing the key (get returns null) simply does not match.
     */
    private static boolean asked(String path, String key, String value) {
        for (Map<String, String> request : NewsApiServer.requests(path))
            if (value.equals(request.get(key)))
                return true;
        return false;
    }

    @Test
    public void homeShowsTheAccountsChannelsAndTheirNewsInCards() {
        AppDriver app = home();
        // Every channel in the current user's data must appear as text on screen; on failure the
        // message includes the screen dump.
        for (Channel2 channel : UserSession.getInstance().getCurrentUserData().getChannels())
            assertTrue(channel.name + " in " + app.screen(), app.shows(channel.name));

        NewsListView list = loadedList(app);
        ListView rows = list.getRefreshableView();
        // A ListView only creates child views for rows on screen, so each index is selected and
        // settled to bring it into view before the classes of the children present are collected.
        Set<Class<?>> kinds = new HashSet<Class<?>>();
        for (int i = 0; i < rows.getCount(); i++) {
            rows.setSelection(i);
            app.settle();
            for (int c = 0; c < rows.getChildCount(); c++)
                kinds.add(rows.getChildAt(c).getClass());
        }
        // All six card classes must have been seen somewhere in the loaded feed, which needs the
        // server's data to contain each kind.
        for (Class<?> kind : new Class<?>[] { NewsNoImageCardView.class, NewsSmallImageCardView.class,
                NewsBigImageCardView.class, MultiImageNewsCardView.class, JokeCardView.class, PKCardView.class })
            assertTrue(kind.getSimpleName() + " in " + kinds, kinds.contains(kind));

        // Tapping Technology must send a channel list request with channel_id c_tech, and the
        // first title loaded into that channel's list must become visible.
        app.tap("Technology");
        assertTrue(app.waitUntil(() -> asked("channel/news-list-for-channel", "channel_id", "c_tech"), 5000));
        NewsListView tech = loadedList(app);
        assertTrue(app.waitForText(tech.getDataSource().getNewsList().get(0).title, 5000));
    }

    /** On the Jokes tab at night, a joke card's Like counts up and back, and its Comment opens the joke at its comments. */
    @Test
    public void aJokeCardsLikeCountsUpAndBackAndItsCommentOpensTheJoke() {
        // Night mode is set on the application before home() builds any screen, so the joke card
        // is created with it already on.
        HipuApplication.getInstance().nightMode = true;
        AppDriver app = home();
        app.tap("Jokes");
        assertTrue(app.waitUntil(() -> app.find("tx_like") != null, 5000));
        TextView like = (TextView) app.find("tx_like");
        // The like count is parsed as an integer before the first tap. That tap must raise it by
        // one, show the like toast and send interact/like-news, and the second tap must return it
        // to the starting value.
        int before = Integer.parseInt(like.getText().toString());
        app.tap("tx_like");
        assertEquals(before + 1, Integer.parseInt(like.getText().toString()));
        assertTrue(toastShown(app, app.top().getString(R.string.toast_like)));
        assertTrue(app.waitUntil(() -> !NewsApiServer.requests("interact/like-news").isEmpty(), 5000));
        app.tap("tx_like");
        assertEquals(before, Integer.parseInt(like.getText().toString()));

        // Comment must open NewsActivity, which must show the empty-comments prompt and the
        // summary of the news data it was opened with.
        app.tap("tx_comment");
        waitFor(app, NewsActivity.class);
        assertTrue(app.screen().toString(), app.waitForText("No comments yet. Write the first one", 5000));
        assertTrue(app.shows(((NewsActivity) app.top()).newsData.summary));
    }

    @Test
    public void pullingBringsNewerNewsAndTheEndOfTheListLoadsTheNextPage() {
        AppDriver app = home();
        NewsListView list = loadedList(app);
        List<String> before = docIds(list);

        // The wait succeeds only once the refresh has ended and the list holds at least one docId
        // not present before, so a refresh that returns only known items fails.
        app.pull();
        assertTrue(app.waitUntil(() -> !list.isRefreshing() && !before.containsAll(docIds(list)), 5000));

        // The count before scrolling is the expected paging offset: with 20 items loaded, for
        // example, a channel/best-news request with cstart=20 must have been recorded.
        int count = list.getCurrentCount();
        app.scroll();
        assertTrue(app.waitUntil(() -> list.getCurrentCount() > count, 5000));
        assertTrue(asked("channel/best-news", "cstart", String.valueOf(count)));
    }

    @Test
    public void dislikeRemovesTheNewsAndTheServerRecordsIt() {
        AppDriver app = home();
        NewsListView list = loadedList(app);
        // Takes the first More button and climbs its parents to the enclosing NewsBaseCardView,
        // whose item payload gives the docId the dislike must name.
        assertTrue("a news card shown", app.waitUntil(() -> app.find("tx_more") != null, 5000));
        View card = app.find("tx_more");
        while (!(card instanceof NewsBaseCardView))
            card = (View) card.getParent();
        String docId = ((NewsItem2) ((NewsBaseCardView) card).getItemData().payload).docId;

        // More then Not interested must send interact/dislike-news with that docid, and the item
        // must afterwards be gone from the list's data.
        app.tap("tx_more");
        app.tap("Not interested");
        assertTrue(app.waitUntil(() -> asked("interact/dislike-news", "docid", docId), 5000));
        assertTrue(app.waitUntil(() -> !docIds(list).contains(docId), 5000));
    }

    @Test
    public void aChannelWithoutNewsShowsTheEmptyState() {
        // Starts on the roles screen and subscribes to channel c_deepsea through
        // NoticeSyncManager. The test waits for the callback to report code 0 before going on.
        AppDriver app = toRoles();
        Channel2 deepSea = new Channel2();
        deepSea.id = "c_deepsea";
        // A one-element array lets the anonymous callback store the code, since captured locals
        // must be effectively final; -1 marks "no result yet".
        final int[] result = { -1 };
        NoticeSyncManager.getInstance().submitNoticeOperation("test", new OperationResultCallback() {
            @Override
            public void onResult(int code, Channel2... channels) {
                result[0] = code;
            }
        }, deepSea);
        assertTrue(app.waitUntil(() -> result[0] == 0, 5000));
        // Back returns to home, where the new Deep sea tab must show the no-news text while its
        // list holds zero items.
        app.back();
        waitFor(app, NavibarHomeActivity.class);

        app.tap("Deep sea");
        assertTrue(app.screen().toString(), app.waitForText(app.top().getString(R.string.empty_no_pushes), 5000));
        assertEquals(0, shownList(app).getCurrentCount());
    }

    @Test
    public void swipingThroughAChannelsArticlesGoesOnPastAnEmptyNextPage() {
        AppDriver app = home();
        app.tap("Space");
        // Scrolls the Space list until the Pluto story is on screen, then opens it; the wait below
        // needs the article page to have loaded.
        app.scroll("Is Pluto a planet? Astronomers are still arguing").tap("Is Pluto a planet? Astronomers are still arguing");
        assertTrue(app.waitUntil(() -> page(app) != null, 5000));
        // The number of list requests so far is the baseline that the first swipe must exceed.
        int asked = NewsApiServer.requests("channel/news-list-for-channel").size();
        app.swipe("left");
        // the swipe asks for the next page, which comes back empty
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("channel/news-list-for-channel").size() > asked, 5000));
        // After a fixed 1000 ms pause, a second left swipe must still land on the next article,
        // the space station one.
        app.waitMs(1000);
        app.swipe("left");
        assertTrue(app.waitUntil(() -> String.valueOf(page(app)).contains("How the space station gets its water"), 5000));
    }

    @Test
    public void aStoryInANewsListCardOpensAsANewsRowDoes() {
        AppDriver app = home();
        // Waits for the feed first. Opening the water story must show NewsActivity with a page
        // that contains the article's body text.
        assertTrue(app.waitForText("Photos: the Moon's south pole in three views", 5000));
        app.scroll("How the space station gets its water").tap("How the space station gets its water");
        waitFor(app, NewsActivity.class);
        assertTrue(app.waitUntil(() -> String.valueOf(page(app)).contains("Moisture from the air"), 5000));
    }

    /** A vote on a yes/no card counts once, on the card and in the total kept for it. */
    @Test
    public void aVoteOnAYesNoCardCountsOnce() {
        AppDriver app = home();
        assertTrue(app.waitForText("Photos: the Moon's south pole in three views", 5000));
        // The card must read Votes: 219 before one yes tap and 220 after, and AppDataStore must
        // hold 220 for topic pk_pluto.
        app.scroll("Should Pluto be a planet again?");
        assertTrue(app.screen().toString(), app.shows("Votes: 219"));
        app.tap("module_newslist_item_yesbutton");
        assertTrue(app.screen().toString(), app.shows("Votes: 220"));
        assertEquals(220, AppDataStore.getTopicVoteCount("pk_pluto"));
    }

    /** How feed items become cards: by data type, with bad items left out and a footer last. */
    @Test
    public void cardsFollowTheNewsDataTypes() {
        // Seven NEWS items d0 to d6 with data types 0, 1, 2, 3, 10, -1 and 4.
        LinkedList<NewsItem2> items = new LinkedList<NewsItem2>();
        int[] dataTypes = { 0, 1, 2, 3, 10, -1, 4 };
        for (int i = 0; i < dataTypes.length; i++) {
            NewsItem2 news = new NewsItem2();
            news.type = CardType2.NEWS;
            news.docId = "d" + i;
            news.dataType = dataTypes[i];
            items.add(news);
        }
        // The two flags are passed as false and true; with these the last card must be
        // LOADING_FOOTER.
        List<CardItem> cards = CardListBuilder.buildCards(items, false, true);
        // Traced by index: 0 is no image, 1 is one image, 2 is big image, 3 is multi image, 10 is
        // joke, -1 is dropped and 4 is big image. The six kept items plus the footer give seven
        // cards.
        CardType[] expected = { CardType.NEWS_NO_IMAGE, CardType.NEWS_ONE_IMAGE, CardType.NEWS_BIG_IMAGE,
                CardType.NEWS_MULTI_IMAGE, CardType.JOKE, CardType.NEWS_BIG_IMAGE, CardType.LOADING_FOOTER };
        assertEquals(expected.length, cards.size());
        for (int i = 0; i < expected.length; i++)
            assertEquals("card " + i, expected[i], cards.get(i).cardType);
        // the item with a negative data type is skipped, but keeps its place in the feed's numbering
        assertEquals(6, cards.get(5).column);
        // cards.get(5) is built from d6 because d5 was dropped; column 6 is its index among the
        // items, while listPosition 5 is its index among the cards.
        assertEquals(5, cards.get(5).listPosition);
    }
}
