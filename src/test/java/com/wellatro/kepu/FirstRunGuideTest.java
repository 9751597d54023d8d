/*
 * Robolectric tests walk the first-run guide through AppDriver and check both the screens reached
 * and the requests NewsApiServer logged. Each test starts from an entry point in AppTestBase
 * (toRoles, toLoginChoices, home) and then taps by visible text. After a tap it waits on the
 * activity expected next, because screen changes can come after the tap returns. Request logs are
 * read by API path as lists of parameter maps, so counts and body contents show what the app
 * actually sent.
 */
package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.wellatro.kepu.ui.guide.CreateShortcutActivity;
import com.wellatro.kepu.ui.guide.GuideWeiboTagsActivity;
import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;
import com.wellatro.kepu.ui.guide.UserGuideAddChannelActivity;
import com.wellatro.kepu.ui.guide.UserGuideRolesActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;

import java.util.List;
import java.util.Map;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserSession;

/**
 * The first-run guide: roles, the channels they suggest, skipping, the Weibo sign-in and
 * its tags, the intro slides, the pick-by-role screen and the shortcut screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunGuideTest extends AppTestBase {

    @Test
    public void chosenRoleSuggestsChannelsThatBecomeHomeTabs() {
        AppDriver app = toRoles();
        app.tap("科技");
        app.tap("Done");
        waitFor(app, UserGuideAddChannelActivity.class);
        // The role brings Gadgets in, selected; Top is picked by hand.
        assertTrue(app.shows("Gadgets"));
        app.tap("Top");
        app.tap("Next");
        waitFor(app, NavibarHomeActivity.class);

        // One channel/create request carries both channels, so the role's suggestion and the hand
        // pick go out together; a second request would fail the size check of 1.
        List<Map<String, String>> created = NewsApiServer.requests("channel/create");
        assertEquals(1, created.size());
        assertTrue(created.get(0).get("body").contains("c_gadgets"));
        assertTrue(created.get(0).get("body").contains("c_top"));
        // The tabs can appear after the request is logged, so the check polls for up to 5 s and
        // prints the screen if it fails.
        assertTrue(app.screen().toString(), app.waitUntil(() -> app.shows("Gadgets") && app.shows("Top"), 5000));
    }

    @Test
    public void weiboSignInMakesAnAccountAndPicksFromTheChannelsItsTagsBring() {
        AppDriver app = toLoginChoices();
        app.tap("Sign in with Weibo");
        waitFor(app, GuideWeiboTagsActivity.class);
        // token_from is read from the first login-other-account request, and the value "0" is
        // expected for the Weibo path.
        assertEquals("0", NewsApiServer.requests("user/login-other-account").get(0).get("token_from"));
        assertTrue(UserSession.getInstance().getAccount().username.startsWith("WEIBO_"));
        // The tags screen checks for the Weibo channels 3 s after it opens.
        app.waitUntil(() -> app.top() instanceof UserGuideAddChannelActivity, 8000);
        // The count of exactly one channel-for-weibo request shows the delayed check ran once
        // while the test waited.
        assertEquals(1, NewsApiServer.requests("home/channel-for-weibo").size());
        // tap returns the driver, so the picks chain in order; all three channels are expected to
        // come from the Weibo tags.
        app.tap("Gadgets").tap("Cars").tap("Pictures").tap("Next");
        waitFor(app, NavibarHomeActivity.class);
        assertTrue(String.valueOf(NewsApiServer.requests("channel/create")).contains("c_pictures"));
    }

    @Test
    public void roleWithoutChoiceAsksForOne() {
        AppDriver app = toRoles();
        app.tap("Done");
        // Done with no role picked keeps the roles screen and shows a toast. No home/channel-qa
        // request leaves, so the suggestion step needs a choice first.
        assertTrue(app.newToasts().contains(app.top().getString(R.string.roles_select_at_least_one)));
        assertTrue(app.top() instanceof UserGuideRolesActivity);
        assertTrue(NewsApiServer.requests("home/channel-qa").isEmpty());
    }

    @Test
    public void slidesShowOnlyOnTheFirstStart() {
        toLoginChoices();
        // A second launch after the guide was seen goes straight to the login choices, without the
        // slides' Start reading button.
        AppDriver again = new AppDriver().launch();
        assertTrue(again.waitForText("Enter without an account", 8000));
        assertFalse(again.shows("Start reading"));
    }

    @Test
    public void skippedRolesPickNothingAndPickByRoleSubscribesThePickedChannel() {
        AppDriver app = home();
        // home() reaches the home screen without picking roles, so neither role questions nor
        // channel creation were sent.
        assertTrue(NewsApiServer.requests("home/channel-qa").isEmpty());
        assertTrue(NewsApiServer.requests("channel/create").isEmpty());
        PickChannelByRoleActivity.launch(app.top());
        // settle lets the launch intent run before the wait on the new activity.
        app.settle();
        waitFor(app, PickChannelByRoleActivity.class);
        assertTrue(app.waitForText("Mathematics", 5000));
        app.tap("Mathematics");
        app.tap("Done");
        waitFor(app, NavibarHomeActivity.class);
        assertTrue(app.waitUntil(() -> String.valueOf(NewsApiServer.requests("channel/create")).contains("c_math"), 5000));
    }

    @Test
    public void shortcutScreenAnswersItsCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateShortcutActivity.class);
        AppDriver app = new AppDriver().start(intent);
        Activity shortcut = app.top();
        // The back key alone does not close it.
        assertTrue(shortcut.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        app.tap("Add");
        // shadowOf exposes the result code that the Add button set; the screen also finishes
        // itself.
        assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
        assertTrue(shortcut.isFinishing());

        // A fresh instance from the same intent checks the Cancel path on its own.
        shortcut = app.start(intent).top();
        app.tap("Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shortcut).getResultCode());
    }
}
