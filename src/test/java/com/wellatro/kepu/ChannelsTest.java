/*
 * Tests of the user's channels and groups, channel search, categories, content lists and the
 * explore tab. Each test starts from home() or from the channel-list screen and drives the UI
 * through AppDriver. Results are checked in three places: what the screen shows, the channel order
 * in UserSession's current user data, and the requests NewsApiServer recorded. Requests carry
 * channel ids such as c_gadgets, while the screen and the session show channel names.
 */
package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;

import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.lists.ContentListActivity;
import com.wellatro.kepu.ui.navibar.ChannelGroupCreateActivity;
import com.wellatro.kepu.ui.navibar.ChannelListActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;
import com.wellatro.kepu.ui.navibar.SearchChannelForGroupActivity;
import com.wellatro.kepu.ui.search.CategoryChannelListActivity;
import com.wellatro.kepu.ui.search.SearchChannelActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.Channel2;
import unnamed.ChannelGroup;
import unnamed.UserSession;

/** My channels and groups, channel search, categories, content lists and the explore tab. */
@RunWith(RobolectricTestRunner.class)
public class ChannelsTest extends AppTestBase {

    /** The channel list screen, opened with the "+" beside the home tabs. */
    private static AppDriver channelList() {
        AppDriver app = home();
        app.tap("+");
        waitFor(app, ChannelListActivity.class);
        // Waiting for "Technology" confirms that the grid has been filled before a test taps or
        // drags in it.
        assertTrue(app.waitForText("Technology", 5000));
        return app;
    }

    private static List<String> myChannels() {
        // Names are listed in the session's own order, which is what the drag test checks.
        List<String> names = new ArrayList<String>();
        for (Channel2 channel : UserSession.getInstance().getCurrentUserData().getChannels())
            names.add(channel.name);
        return names;
    }

    private static String sent(String path) {
        // Turns every recorded request on the path into one string, so a contains check matches a
        // field of any of them, and the result is "[]" when there are none.
        return NewsApiServer.requests(path).toString();
    }

    /** Whether the channel grid still holds a channel or group of this name. */
    private static boolean inGrid(GridView grid, String name) {
        // Only Channel2 items count, so the fixed first cell is ignored. ChannelGroup is a subtype
        // of Channel2, as the later assignment shows, so groups count too.
        for (int i = 0; i < grid.getAdapter().getCount(); i++)
            if (grid.getAdapter().getItem(i) instanceof Channel2 && name.equals(((Channel2) grid.getAdapter().getItem(i)).name))
                return true;
        return false;
    }

    @Test
    public void searchListsMatchingChannelsAndSubscribingAddsAHomeTab() {
        AppDriver app = home();
        app.tap("Search news and channels");
        SearchChannelActivity search = (SearchChannelActivity) app.top();

        app.type("search_input", "gadget");
        // recentWords fills with the channels matching the typed word, and Gadgets comes first.
        assertTrue(app.waitUntil(() -> !search.recentWords.isEmpty(), 5000));
        assertEquals("Gadgets", search.recentWords.get(0).name);
        // no match: only the header that searches the typed word as a keyword stays
        app.type("search_input", "zzqx");
        assertTrue(app.waitUntil(() -> search.recentWords.isEmpty(), 5000));
        assertTrue(app.screen().toString(), app.shows("zzqx"));

        app.type("search_input", "gadget");
        // Waiting for the "9700 readers" row confirms that the search results have appeared, and
        // tapping it opens that channel's news list.
        assertTrue(app.waitForText("9700 readers", 5000));
        app.tap("9700 readers");
        waitFor(app, ContentListActivity.class);
        assertTrue(app.screen().toString(), app.waitForText("Foldable screens are getting tougher", 5000));

        app.tap("Subscribe");
        assertTrue(app.waitForText("Following", 5000));
        // Subscribing sends channel/create with the channel id, not its name.
        assertTrue(sent("channel/create"), sent("channel/create").contains("c_gadgets"));
        // The first back leaves the content list and the second leaves the search, so the home
        // screen is on top again.
        app.back();
        app.back();
        assertEquals(NavibarHomeActivity.class.getName(), app.topName());
        assertTrue(app.screen().toString(), app.shows("Gadgets"));
        assertTrue(myChannels().contains("Gadgets"));
    }

    @Test
    public void aSearchedWordOpensItsNewsAsAKeywordList() {
        AppDriver app = home();
        app.tap("Search news and channels");
        app.type("search_input", "battery");
        app.tap("Search for:");
        waitFor(app, ContentListActivity.class);
        assertTrue(app.screen().toString(), app.waitForText("Why your phone battery wears out, explained", 5000));
        assertTrue(app.shows("Inside a smartwatch: three layers, one battery"));
    }

    @Test
    public void recentSearchWordsKeepTheLatestThreeWithoutRepeats() {
        AppDriver app = home();
        app.tap("Search news and channels");
        SearchChannelActivity search = (SearchChannelActivity) app.top();
        // Saving a1, b2, c3, b2 and d4 gives [d4, b2, c3, a1]: the repeated b2 moves to the front,
        // and only the latest three are shown.
        for (String word : new String[] {"a1", "b2", "c3", "b2", "d4"})
            search.saveHistory(word);
        app.back();
        app.tap("Search news and channels");
        List<String> shown = app.screen();
        int at = shown.indexOf("Recent searches");
        assertTrue(shown.toString(), at >= 0);
        // The entry right after the header is skipped, so the three words checked start two places
        // below it.
        assertEquals(shown.toString(), "[d4, b2, c3]", shown.subList(at + 2, at + 5).toString());
        assertFalse(shown.contains("a1"));
    }

    @Test
    public void aDraggedChannelKeepsItsPlaceAfterARestart() {
        AppDriver app = channelList();
        // the grid starts with the fixed "More topics" cell, then Technology, Space, Health, ...
        app.drag(1, 3);
        app.tap("Back");
        waitFor(app, NavibarHomeActivity.class);
        // The new order is sent once the list screen is left, and it lists the channel ids in that
        // order.
        assertTrue(app.waitUntil(() -> !NewsApiServer.requests("channel/set-order").isEmpty(), 5000));
        assertEquals("Space", myChannels().get(0));
        assertEquals("Health", myChannels().get(1));
        assertEquals("Technology", myChannels().get(2));
        assertTrue(sent("channel/set-order"), sent("channel/set-order")
                .contains("[{\"channel_id\":\"c_space\"},{\"channel_id\":\"c_health\"},{\"channel_id\":\"c_tech\"}"));

        // a new start reads the session back as HipuApplication does
        UserSession.getInstance().load();
        // The home screen is started directly with an Intent, without the launcher flow, so its
        // tabs come only from the reloaded session.
        AppDriver again = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), NavibarHomeActivity.class));
        assertTrue(again.screen().toString(), again.waitUntil(() -> {
            List<String> tabs = again.screen();
            return tabs.contains("Technology") && tabs.indexOf("Space") < tabs.indexOf("Health")
                    && tabs.indexOf("Health") < tabs.indexOf("Technology");
        }, 3000));
    }

    @Test
    public void deletingAChannelRemovesItsTab() {
        AppDriver app = channelList();
        app.tap("Edit");
        GridView grid = (GridView) app.find("channel_grid");
        // Cell 3 holds Health, after More topics, Technology and Space.
        app.tap("channel_delete 3");
        assertTrue(app.waitUntil(() -> !inGrid(grid, "Health"), 5000));
        app.tap("Back");
        waitFor(app, NavibarHomeActivity.class);
        // The delete request is sent after leaving the screen and carries c_health.
        assertTrue(app.waitUntil(() -> sent("channel/delete").contains("c_health"), 5000));
        assertFalse(myChannels().contains("Health"));
        assertFalse(app.screen().toString(), app.shows("Health"));
    }

    @Test
    public void leavingTheListUnchangedSendsNothing() {
        AppDriver app = channelList();
        // the fixed first cell shows its title as the other cells do, and a drag does not move it
        assertTrue(app.screen().toString(), app.shows("More topics") && !app.shows("Subscribe"));
        // Dragging from cell 0 moves nothing, so leaving the screen must send no set-order, delete
        // or create request.
        app.drag(0, 2);
        app.tap("Back");
        waitFor(app, NavibarHomeActivity.class);
        assertEquals(0, NewsApiServer.requests("channel/set-order").size());
        assertEquals(0, NewsApiServer.requests("channel/delete").size());
        assertEquals(0, NewsApiServer.requests("channel/create").size());
    }

    @Test
    public void aGroupIsCreatedRenamedAndDeleted() {
        AppDriver app = channelList();
        app.tap("New group");
        waitFor(app, ChannelGroupCreateActivity.class);
        app.type("name_input", "Gear");
        // Tapping a channel in the create screen selects it for the group.
        app.tap("Technology");
        // a channel found by the search for the group joins it too
        app.tap("More channels");
        assertEquals(SearchChannelForGroupActivity.class.getName(), app.topName());
        app.type("search_input", "gadget");
        assertTrue(app.waitForText("9700 readers", 5000));
        app.tap("9700 readers");
        app.tap("Done");
        waitFor(app, ChannelListActivity.class);
        assertTrue(app.waitUntil(() -> !NewsApiServer.requests("group/group-create").isEmpty(), 5000));
        // The new group takes the first place in the user's channels.
        Channel2 group = UserSession.getInstance().getCurrentUserData().getChannels().get(0);
        assertTrue(group instanceof ChannelGroup);
        assertEquals("Gear", group.name);
        // The ids are sent in the order the channels were chosen, and a channel picked through the
        // group search joins them.
        assertTrue(sent("group/group-create"), sent("group/group-create").contains("[\"c_tech\",\"c_gadgets\"]"));

        // renamed from the group's own page
        app.tap("Gear");
        assertTrue(app.waitForText("Edit this group", 5000));
        app.tap("Edit this group");
        app.type("name_input", "Gadgetry");
        app.tap("Done");
        waitFor(app, NavibarHomeActivity.class);
        assertTrue(app.screen().toString(), app.waitForText("Gadgetry", 5000));
        assertTrue(sent("group/group-update"), sent("group/group-update").contains("Gadgetry"));

        // deleted in the channel list: its channels stay ("+" takes one tap a second)
        app.waitMs(1000);
        app.tap("+");
        waitFor(app, ChannelListActivity.class);
        app.tap("Edit");
        GridView grid = (GridView) app.find("channel_grid");
        // Cell 1 is now the group, the first channel. Deleting it asks for confirmation, which the
        // next tap gives.
        app.tap("channel_delete 1");
        app.tap(app.top().getString(R.string.delete));
        assertTrue(app.waitUntil(() -> !inGrid(grid, "Gadgetry"), 5000));
        app.tap("Back");
        // The delete request carries the group's id. The wait also covers the group leaving the
        // session.
        assertTrue(sent("group/group-delete"), app.waitUntil(() -> sent("group/group-delete").contains(group.id)
                && !myChannels().contains("Gadgetry"), 5000));
        assertTrue(myChannels().toString(), myChannels().contains("Technology") && myChannels().contains("Gadgets"));
    }

    @Test
    public void aGroupNeedsANameAChannelAndANameNotTaken() {
        AppDriver app = channelList();
        app.tap("New group");
        waitFor(app, ChannelGroupCreateActivity.class);
        // With neither a name nor a channel, the missing name is reported first. After the name is
        // typed, the missing channel is reported, and the screen stays open each time.
        app.tap("Done");
        assertTrue(app.newToasts().contains(app.top().getString(R.string.group_name_empty)));
        app.type("name_input", "Gear");
        app.tap("Done");
        assertTrue(app.newToasts().contains(app.top().getString(R.string.group_channel_empty)));
        app.tap("Technology");
        app.tap("Done");
        waitFor(app, ChannelListActivity.class);
        app.tap("New group");
        waitFor(app, ChannelGroupCreateActivity.class);
        app.type("name_input", "Gear");
        app.tap("Space");
        app.tap("Done");
        // A second group named Gear is refused with its own toast, the create screen stays on top,
        // and only the first group reached the server.
        assertTrue(app.newToasts().contains(app.top().getString(R.string.group_name_exists)));
        assertEquals(ChannelGroupCreateActivity.class.getName(), app.topName());
        assertEquals(1, NewsApiServer.requests("group/group-create").size());
    }

    @Test
    public void aCategoryListsItsChannelsAndFollowsOne() {
        AppDriver app = home();
        // The Nature tab's list holds the link to the categories.
        app.tap("Nature");
        assertTrue(app.waitForText("Find more channels by category", 5000));
        app.tap("Find more channels by category");
        waitFor(app, CategoryChannelListActivity.class);
        assertTrue(app.screen().toString(), app.waitUntil(() -> app.shows("Deep sea") && app.shows("Lab Notes"), 5000));
        // Picking the Life category replaces the channel list, so Deep sea is no longer shown.
        app.tap("Life");
        assertTrue(app.waitForText("Sports science", 5000));
        List<String> shown = app.screen();
        assertTrue(shown.toString(), shown.contains("Sports science") && !shown.contains("Deep sea"));
        // Sports science is the only one of them not followed yet
        app.tap(app.top().getString(R.string.following_goodcontent_jump));
        assertTrue(app.waitUntil(() -> myChannels().contains("Sports science"), 5000));
        assertTrue(sent("channel/create"), sent("channel/create").contains("c_sports"));
    }

    @Test
    public void exploreCardsOpenWhatTheyPointTo() {
        AppDriver app = home();
        app.tap("Explore");
        assertTrue(app.waitForText("Editor's pick", 5000));

        app.tap("Editor's pick");
        waitFor(app, NewsActivity.class);
        // The Editor's pick card opens the article whose docId is n01.
        assertEquals("n01", ((NewsActivity) app.top()).newsData.docId);
        app.back();

        app.tap("Channels");
        app.tap("Jokes");
        waitFor(app, ContentListActivity.class);
        assertTrue(app.screen().toString(), app.waitForText("A neutron walks into a bar and asks for the price. The barman says: for you, no charge.", 5000));
        app.back();

        // Scrolling first brings the follow card into view.
        app.scroll();
        app.tap(app.top().getString(R.string.explore_card_sub));
        assertTrue(app.waitUntil(() -> !NewsApiServer.requests("channel/create").isEmpty(), 5000));
        Map<String, String> follow = NewsApiServer.requests("channel/create").get(0);
        // Only the "c_" id prefix is checked, not which channel the card followed.
        assertTrue(follow.toString(), follow.toString().contains("c_"));
        // the cards come again from the top, the followed channel's card among them
        assertTrue(app.screen().toString(), app.waitUntil(() -> app.scroll().shows(app.top().getString(R.string.explore_card_subed)), 5000));
    }
}
