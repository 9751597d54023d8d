/*
 * Shared setup and navigation for the Robolectric tests. A NewsApiServer is started before each
 * test class, and a new one replaces it after every test, together with ending the app and
 * resetting UserSession, so no test sees another's requests or account. The navigation helpers
 * build on each other: toLoginChoices, then toRoles, then home. Each step asserts that its screen
 * arrived before going on. The remaining helpers only read state: the article page shown in the
 * web view, the requests the server recorded, or a direct HTTP answer from it.
 */
package com.wellatro.kepu;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.guide.UserGuideRolesActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import newsapi.NewsApiServer;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.RuntimeEnvironment;

import unnamed.UserSession;

/**
 * What the test classes share: each test is a new run of the app against a fresh news API
 * stand-in, without the session that the last test left in memory; and a new user's way in from
 * the launcher, as far as a test needs it. The stand-in is up before the app starts (Robolectric
 * creates HipuApplication before a test's own steps), so the next one starts when a test ends.
 */
public abstract class AppTestBase {

    @BeforeClass
    public static void startServer() throws Exception {
        // The server that start(0) returns is handed to useAsProxy before any test of the class
        // builds the app.
        NewsApiServer.useAsProxy(NewsApiServer.start(0));
    }

    @After
    public void endApp() throws Exception {
        // The order matters: the app ends first, then the next server is started, and then the
        // in-memory session is cleared, so the next test begins as a new user with an empty
        // request log.
        AppDriver.endAll();
        NewsApiServer.useAsProxy(NewsApiServer.start(0));
        UserSession.reset();
    }

    @AfterClass
    public static void stopServer() {
        // Stops whichever server the last endApp started.
        NewsApiServer.stop();
    }

    /** A new user, from the launcher: agrees to the network use and reads the slides, to the login choices. */
    public static AppDriver toLoginChoices() {
        AppDriver app = new AppDriver().launch();
        // Every step asserts that its text appeared before tapping, so a failure names the step
        // that never arrived instead of failing on a later tap.
        assertTrue(app.waitForText("Agree", 1000));
        app.tap("Agree");
        assertTrue(app.waitForText("Start reading", 8000));
        app.tap("Start reading");
        assertTrue(app.waitForText("Enter without an account", 8000));
        return app;
    }

    /** Then enters without an account, to the guide's roles. */
    public static AppDriver toRoles() {
        AppDriver app = toLoginChoices();
        app.tap("Enter without an account");
        waitFor(app, UserGuideRolesActivity.class);
        return app;
    }

    /** Then skips the roles, to the home screen with the guest account's channels and news. */
    public static AppDriver home() {
        AppDriver app = toRoles();
        app.back();
        waitFor(app, NavibarHomeActivity.class);
        // The "All" tab serves as the sign that the guest account's channels have loaded.
        assertTrue("the channel tabs", app.waitForText("All", 5000));
        return app;
    }

    /** Waits until the activity on top is of this class, for at most five seconds. */
    public static void waitFor(AppDriver app, Class<?> screen) {
        // The result of waitUntil is ignored. The assertion below checks again, and on a timeout
        // its message names the activity that was actually on top.
        app.waitUntil(() -> screen.isInstance(app.top()), 5000);
        assertTrue("on top: " + app.topName(), screen.isInstance(app.top()));
    }

    /** Whether a toast with this text shows within five seconds. */
    public static boolean toastShown(AppDriver app, String text) {
        // The list gathers every batch that newToasts returns across polls, so a match in any poll
        // counts even if a later call returns other toasts.
        List<String> toasts = new ArrayList<String>();
        return app.waitUntil(() -> {
            toasts.addAll(app.newToasts());
            return toasts.contains(text);
        }, 5000);
    }

    /** Opens an article as a tap on a news list item does, and waits for its page. */
    public static AppDriver openArticle(AppDriver app, String docId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewsActivity.class);
        intent.putExtra("docid", docId);
        intent.putExtra("channelid", "c_top");
        // A source_type of 0 is used here, whereas a notification tap in BackgroundTest opens the
        // article with 10.
        intent.putExtra("source_type", 0);
        app.start(intent);
        // The wait ends only once page finds HTML loaded into the web view, not when the activity
        // merely appears.
        assertTrue(app.waitUntil(() -> page(app) != null, 5000));
        return app;
    }

    /** The page that the article on top put in the web view it shows (of the two it swipes between), or null. */
    public static String page(AppDriver app) {
        // The cast throws ClassCastException unless a NewsActivity is on top. newsContentView may
        // still be null before any content is shown.
        View shown = ((NewsActivity) app.top()).newsContentView;
        WebView web = shown == null ? null : (WebView) shown.findViewById(R.id.news_webview);
        // The Robolectric shadow records only loadDataWithBaseURL calls, so a page loaded any
        // other way reads as null here.
        return web == null || shadowOf(web).getLastLoadDataWithBaseURL() == null ? null
                : shadowOf(web).getLastLoadDataWithBaseURL().data;
    }

    /** The last request that the stand-in got on this path, or null. */
    public static Map<String, String> lastRequest(String path) {
        List<Map<String, String>> got = NewsApiServer.requests(path);
        // For example, three recorded requests on the path return the third, and none returns
        // null.
        return got.isEmpty() ? null : got.get(got.size() - 1);
    }

    /** A call to the stand-in as another client makes it (cookie null: no session); its answer. */
    public static String callStandIn(String cookie, String pathAndQuery) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://a3.api.example/Website/" + pathAndQuery)
                .openConnection();
        // No Cookie header is sent when cookie is null, so the call arrives with no session.
        if (cookie != null)
            c.setRequestProperty("Cookie", cookie);
        // The "\A" delimiter makes the whole body a single token. An empty body makes next() throw
        // NoSuchElementException, and an error status makes getInputStream throw IOException.
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return s.next();
        }
    }
}
