/*
 * Drives the app from launch through login with AppTestBase's helpers (toLoginChoices, home,
 * waitFor, toastShown). It checks both the screen reached and the requests NewsApiServer recorded
 * for each API path.
 */
package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.wellatro.kepu.ui.guide.UserGuideActivity;
import com.wellatro.kepu.ui.guide.UserGuideRolesActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserSession;

/**
 * From the launcher to the screen after the guest login: the network warning, the intro
 * slides, the login choices and the guest login, against the news API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class StartToHomeTest extends AppTestBase {

    @Test
    public void newUserEntersAsGuestAndChoosesRoles() {
        AppDriver app = toLoginChoices();
        app.tap("Enter without an account");
        // The stand-in makes a fresh account, so the guide asks for the user's roles next.
        waitFor(app, UserGuideRolesActivity.class);
        // Exactly one guest login is sent, and it gives the account a user id.
        assertEquals(1, NewsApiServer.requests("user/login-as-guest").size());
        assertTrue(UserSession.getInstance().getAccount().userId > 0);
        assertTrue(app.shows("Done"));
        // The new account's device is registered for pushes.
        assertFalse(NewsApiServer.requests("push/binding-token-for-android").isEmpty());
    }

    @Test
    public void returningUserSeesTheSplashThenHome() {
        home();
        // The next start asks nothing; it shows the splash that the first start fetched.
        AppDriver again = new AppDriver().launch();
        assertTrue(again.waitForText("Skip", 2000));
        // The second start shows no network warning.
        assertFalse(again.shows("Agree"));
        // Skip goes on at once, before the splash's three seconds are up.
        again.tap("Skip");
        assertTrue(again.topName(), again.top() instanceof NavibarHomeActivity);
        // Still one guest login: the second start reuses the stored account rather than logging in
        // again.
        assertEquals(1, NewsApiServer.requests("user/login-as-guest").size());
    }

    @Test
    public void failedGuestLoginStaysOnLoginChoices() {
        AppDriver app = toLoginChoices();
        // With the server stopped, the guest login fails; the app reports it in a toast and keeps
        // the login choices on screen.
        NewsApiServer.stop();
        app.tap("Enter without an account");
        assertTrue(toastShown(app, "Could not enter, please try again"));
        assertTrue(app.top() instanceof UserGuideActivity);
        assertTrue(app.shows("Enter without an account"));
    }

    @Test
    public void quitOnNetworkWarningClosesTheApp() {
        AppDriver app = new AppDriver().launch();
        assertTrue(app.waitForText("Quit", 1000));
        app.tap("Quit");
        // Quit leaves no activity open, and no login was ever sent.
        assertNull(app.top());
        assertTrue(NewsApiServer.requests("user/login-as-guest").isEmpty());
    }

    @Test
    public void eachLostSessionLogsInAgain() throws Exception {
        AppDriver app = home();
        // Two passes, so that a second lost session must also log in again, not only the first.
        for (int lost = 0; lost < 2; lost++) {
            assertTrue("a news card shown", app.waitUntil(() -> app.find("tx_more") != null, 10000));
            // A fresh stand-in knows no session, so the next dislike is refused with code 33.
            NewsApiServer.useAsProxy(NewsApiServer.start(0));
            app.tap("tx_more").tap("Not interested");
            // Allows up to 5 s for a user/login request after the refused dislike.
            assertTrue("loss " + lost, app.waitUntil(() -> !NewsApiServer.requests("user/login").isEmpty(), 5000));
        }
    }

    @Test
    public void sessionExpiryReturnsToLoginChoices() {
        AppDriver app = home();
        // HipuApplication sends this when the stored account can no longer log in.
        Intent intent = new Intent("com.wellatro.kepu.show_in_top_ui").putExtra("action_type", "login_again");
        RuntimeEnvironment.getApplication().sendBroadcast(intent);
        waitFor(app, UserGuideActivity.class);
        assertTrue(app.waitForText("Enter without an account", 5000));
        assertFalse(app.shows("Agree"));
    }
}
