package com.wellatro.kepu;

import static com.wellatro.kepu.StartToHomeTest.toLoginChoices;
import static com.wellatro.kepu.StartToHomeTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import com.wellatro.kepu.ui.guide.CreateShortcutActivity;
import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;
import com.wellatro.kepu.ui.guide.UserGuideAddChannelActivity;
import com.wellatro.kepu.ui.guide.UserGuideRolesActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;

import java.util.List;
import java.util.Map;

import newsapi.NewsApiServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The first-run guide (issue 9): roles, the channels they suggest, skipping, the intro slides, the
 * pick-by-role screen and the shortcut screen.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstRunGuideTest {

    @Before
    public void server() throws Exception {
        NewsApiServer.useAsProxy(NewsApiServer.start(0));
    }

    @After
    public void stopServer() {
        NewsApiServer.stop();
    }

    static AppDriver toRoles() {
        AppDriver app = toLoginChoices();
        app.tap("Enter without an account");
        waitFor(app, UserGuideRolesActivity.class);
        return app;
    }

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

        List<Map<String, String>> created = NewsApiServer.requests("channel/create");
        assertEquals(1, created.size());
        assertTrue(created.get(0).get("body").contains("c_gadgets"));
        assertTrue(created.get(0).get("body").contains("c_top"));
        app.waitMs(500);
        assertTrue(app.shows("Gadgets"));
        assertTrue(app.shows("Top"));
    }

    @Test
    public void skippingTheRolesPicksNothingAndGoesHome() {
        AppDriver app = toRoles();
        app.back();
        waitFor(app, NavibarHomeActivity.class);
        assertTrue(NewsApiServer.requests("home/channel-qa").isEmpty());
        assertTrue(NewsApiServer.requests("channel/create").isEmpty());
    }

    @Test
    public void roleWithoutChoiceAsksForOne() {
        AppDriver app = toRoles();
        app.tap("Done");
        assertTrue(app.newToasts().contains(app.top().getString(R.string.roles_select_at_least_one)));
        assertTrue(app.top() instanceof UserGuideRolesActivity);
        assertTrue(NewsApiServer.requests("home/channel-qa").isEmpty());
    }

    @Test
    public void slidesShowOnlyOnTheFirstStart() {
        toLoginChoices();
        AppDriver again = new AppDriver().launch();
        assertTrue(again.waitForText("Enter without an account", 8000));
        assertFalse(again.shows("Start reading"));
    }

    @Test
    public void pickByRoleSubscribesThePickedChannel() {
        AppDriver app = toRoles();
        app.back();
        waitFor(app, NavibarHomeActivity.class);
        PickChannelByRoleActivity.launch(app.top());
        app.settle();
        waitFor(app, PickChannelByRoleActivity.class);
        app.waitMs(1000);
        app.tap("Mathematics");
        app.tap("Done");
        app.waitMs(1000);
        waitFor(app, NavibarHomeActivity.class);
        assertTrue(String.valueOf(NewsApiServer.requests("channel/create")).contains("c_math"));
    }

    @Test
    public void shortcutScreenAnswersItsCaller() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CreateShortcutActivity.class);
        AppDriver app = new AppDriver().start(intent);
        Activity shortcut = app.top();
        // The back key alone does not close it.
        assertTrue(shortcut.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        app.tap("Add");
        assertEquals(Activity.RESULT_OK, shadowOf(shortcut).getResultCode());
        assertTrue(shortcut.isFinishing());

        shortcut = app.start(intent).top();
        app.tap("Cancel");
        assertEquals(Activity.RESULT_CANCELED, shadowOf(shortcut).getResultCode());
    }
}
