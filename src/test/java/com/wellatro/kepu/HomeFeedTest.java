package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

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

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.CardItem;
import unnamed.CardListBuilder;
import unnamed.CardType;
import unnamed.CardType2;
import unnamed.Channel2;
import unnamed.ChannelPagerAdapter;
import unnamed.GuestLoginController;
import unnamed.NewsItem2;
import unnamed.NoticeSyncManager;
import unnamed.OperationResultCallback;
import unnamed.UserSession;

/** The home screen and its news feed (issue 4), against the news API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {

    /**
     * Each test is a new run of the app against a fresh stand-in: the session that the last test
     * left in memory goes, and the guest account (the same on every run) starts anew.
     */
    @Before
    public void freshStart() throws Exception {
        NewsApiServer.useAsProxy(NewsApiServer.start(0));
        UserSession.reset();
    }

    @AfterClass
    public static void stopServer() {
        NewsApiServer.stop();
    }

    /** Enters without an account, as the guide's guest login does, and opens the home screen. */
    private static AppDriver home() {
        AppDriver app = new AppDriver();
        new GuestLoginController(null).startGuestLogin(true);
        for (int i = 0; i < 100 && UserSession.getInstance().getAccount().userId <= 0; i++)
            app.waitMs(50);
        assertTrue("guest login", UserSession.getInstance().getAccount().userId > 0);
        app.waitMs(500);
        app.start(new Intent(RuntimeEnvironment.getApplication(), NavibarHomeActivity.class));
        app.waitMs(1500);
        return app;
    }

    /** The news list of the channel page on show. */
    private static NewsListView shownList(AppDriver app) {
        ViewPager pager = (ViewPager) app.find("pager");
        View page = ((ChannelPagerAdapter) pager.getAdapter()).getFragmentAt(pager.getCurrentItem()).getView();
        return findList(page);
    }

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

    private static List<String> docIds(NewsListView list) {
        List<String> ids = new ArrayList<String>();
        for (NewsItem2 item : list.getDataSource().getNewsList())
            ids.add(item.docId);
        return ids;
    }

    private static boolean asked(String path, String key, String value) {
        for (Map<String, String> request : NewsApiServer.requests(path))
            if (value.equals(request.get(key)))
                return true;
        return false;
    }

    @Test
    public void homeShowsTheAccountsChannelsAndTheirNewsInCards() {
        AppDriver app = home();
        for (Channel2 channel : UserSession.getInstance().getCurrentUserData().getChannels())
            assertTrue(channel.name + " in " + app.screen(), app.shows(channel.name));

        NewsListView list = shownList(app);
        assertTrue(list.getCurrentCount() > 0);
        ListView rows = list.getRefreshableView();
        Set<Class<?>> kinds = new HashSet<Class<?>>();
        for (int i = 0; i < rows.getCount(); i++) {
            rows.setSelection(i);
            app.settle();
            for (int c = 0; c < rows.getChildCount(); c++)
                kinds.add(rows.getChildAt(c).getClass());
        }
        for (Class<?> kind : new Class<?>[] { NewsNoImageCardView.class, NewsSmallImageCardView.class,
                NewsBigImageCardView.class, MultiImageNewsCardView.class, JokeCardView.class, PKCardView.class })
            assertTrue(kind.getSimpleName() + " in " + kinds, kinds.contains(kind));

        app.tap("Technology");
        app.waitMs(1000);
        NewsListView tech = shownList(app);
        assertTrue(asked("channel/news-list-for-channel", "channel_id", "c_tech"));
        assertTrue(tech.getCurrentCount() > 0);
        assertTrue(app.shows(tech.getDataSource().getNewsList().get(0).title));
    }

    @Test
    public void pullingBringsNewerNewsAndTheEndOfTheListLoadsTheNextPage() {
        AppDriver app = home();
        NewsListView list = shownList(app);
        List<String> before = docIds(list);

        long t = SystemClock.uptimeMillis();
        float[] ys = { 10, 200, 700, 700 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < ys.length; i++)
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], 100, ys[i], 0));
        app.waitMs(1500);
        assertFalse(list.isRefreshing());
        List<String> after = docIds(list);
        after.removeAll(before);
        assertFalse("the refresh brought no new news", after.isEmpty());

        int count = list.getCurrentCount();
        ListView rows = list.getRefreshableView();
        rows.setSelection(rows.getCount() - 1);
        app.waitMs(1500);
        assertTrue(asked("channel/best-news", "cstart", String.valueOf(count)));
        assertTrue(list.getCurrentCount() > count);
    }

    @Test
    public void dislikeRemovesTheNewsAndTheServerRecordsIt() {
        AppDriver app = home();
        NewsListView list = shownList(app);
        ListView rows = list.getRefreshableView();
        NewsBaseCardView card = null;
        for (int c = 0; c < rows.getChildCount() && card == null; c++)
            if (rows.getChildAt(c) instanceof NewsBaseCardView)
                card = (NewsBaseCardView) rows.getChildAt(c);
        assertNotNull(card);
        String docId = ((NewsItem2) card.getItemData().payload).docId;

        card.findViewById(R.id.tx_more).performClick();
        app.tap("Not interested");
        app.waitMs(1000);
        assertTrue(asked("interact/dislike-news", "docid", docId));
        assertFalse(docIds(list).contains(docId));
    }

    @Test
    public void aChannelWithoutNewsShowsTheEmptyState() {
        AppDriver app = new AppDriver();
        new GuestLoginController(null).startGuestLogin(true);
        for (int i = 0; i < 100 && UserSession.getInstance().getAccount().userId <= 0; i++)
            app.waitMs(50);
        Channel2 deepSea = new Channel2();
        deepSea.id = "c_deepsea";
        final int[] result = { -1 };
        NoticeSyncManager.getInstance().submitNoticeOperation("test", new OperationResultCallback() {
            @Override
            public void onResult(int code, Channel2... channels) {
                result[0] = code;
            }
        }, deepSea);
        app.waitMs(1000);
        assertEquals(0, result[0]);
        app.start(new Intent(RuntimeEnvironment.getApplication(), NavibarHomeActivity.class));
        app.waitMs(1500);

        app.tap("Deep sea");
        app.waitMs(1000);
        assertEquals(0, shownList(app).getCurrentCount());
        assertTrue(app.screen().toString(), app.shows(app.top().getString(R.string.empty_no_pushes)));
    }

    /** How feed items become cards: by data type, with bad items left out and a footer last. */
    @Test
    public void cardsFollowTheNewsDataTypes() {
        LinkedList<NewsItem2> items = new LinkedList<NewsItem2>();
        int[] dataTypes = { 0, 1, 2, 3, 10, -1, 4 };
        for (int i = 0; i < dataTypes.length; i++) {
            NewsItem2 news = new NewsItem2();
            news.type = CardType2.NEWS;
            news.docId = "d" + i;
            news.dataType = dataTypes[i];
            items.add(news);
        }
        List<CardItem> cards = CardListBuilder.buildCards(items, false, true);
        CardType[] expected = { CardType.NEWS_NO_IMAGE, CardType.NEWS_ONE_IMAGE, CardType.NEWS_BIG_IMAGE,
                CardType.NEWS_MULTI_IMAGE, CardType.JOKE, CardType.NEWS_BIG_IMAGE, CardType.LOADING_FOOTER };
        assertEquals(expected.length, cards.size());
        for (int i = 0; i < expected.length; i++)
            assertEquals("card " + i, expected[i], cards.get(i).cardType);
        // the item with a negative data type is skipped, but keeps its place in the feed's numbering
        assertEquals(6, cards.get(5).column);
        assertEquals(5, cards.get(5).listPosition);
    }
}
