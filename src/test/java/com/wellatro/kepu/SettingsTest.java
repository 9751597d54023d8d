/*
 * Drives the settings screen and the screens reached from it and from the Me tab. It checks what
 * the UI shows, what HipuApplication and NetworkUtil report, which requests NewsApiServer
 * recorded, and which values survive a simulated restart. settings() opens Settings from home, and
 * standIn reads expected values from stubs/newsapi/newsapi-data.json by a key path. restart()
 * overwrites HipuApplication's preference fields and reruns its private loadPreferences by
 * reflection. dark() and background() judge the top screen's colour from the first ColorDrawable
 * found depth-first. Several expected texts are built from the app's own string resources and the
 * data file.
 */
package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.lists.ContentListActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;
import com.wellatro.kepu.ui.settings.AppRecommendationActivity;
import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;
import com.wellatro.kepu.ui.settings.HuoDongActivity;
import com.wellatro.kepu.ui.settings.InternalReportActivity;
import com.wellatro.kepu.ui.settings.ReadingHistoryActivity;
import com.wellatro.kepu.ui.settings.ResetCityActivity;
import com.wellatro.kepu.ui.settings.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Map;

import newsapi.NewsApiServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import unnamed.ActivityJsBridge;
import unnamed.NetworkUtil;
import unnamed.StoragePaths;

/** Settings and the screens beside it, against the news API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AppTestBase {

    /** The settings screen, opened from the home screen's "Me" tab. */
    static AppDriver settings() {
        AppDriver app = home();
        // Opens Me, scrolls, then taps Settings; the assertion fails at once if another screen
        // ended up on top.
        app.tap("Me").scroll().tap("Settings");
        assertEquals(SettingsActivity.class.getName(), app.topName());
        return app;
    }

    /** A value of the stand-in's data file, by path ("config", "client_version", "version"). */
    private static Object standIn(String... path) throws Exception {
        // Rereads the whole file as UTF-8 on each call and walks the keys in order. Every key but
        // the last must name a JSONObject, otherwise the cast throws. For example, config,
        // client_version, version returns the value stored at that path.
        Object o = new JSONObject(new String(Files.readAllBytes(new File("stubs/newsapi/newsapi-data.json").toPath()), "UTF-8"));
        for (String key : path)
            o = ((JSONObject) o).get(key);
        return o;
    }

    /** What a new start of the app reads back from the stored settings. */
    private static void restart() throws Exception {
        // Each preference field is set to a fixed value before loading, so a value that changed
        // during the test reads back after restart() only if loadPreferences restores it from
        // storage.
        HipuApplication app = HipuApplication.getInstance();
        app.nightMode = false;
        app.fontSize = 1;
        app.loadingImage = 1;
        app.enablePush = true;
        app.mutePushSound = false;
        // loadPreferences is private, so it is looked up by name and made accessible before
        // invoke; renaming it makes this fail at run time with NoSuchMethodException.
        Method load = HipuApplication.class.getDeclaredMethod("loadPreferences");
        load.setAccessible(true);
        load.invoke(app);
    }

    /** Whether the screen on top has a dark background (its first coloured view). */
    private static boolean dark(AppDriver app) {
        // A colour counts as dark when its red, green and blue sum below 384, the midpoint of
        // three 0–255 channels. For example, 0x303030 sums to 144 (dark) and white sums to 765
        // (light). When no coloured view is found, background returns 0, which also counts as
        // dark.
        int c = background(app.top().findViewById(android.R.id.content));
        return Color.red(c) + Color.green(c) + Color.blue(c) < 3 * 128;
    }

    /**
     * A view's own ColorDrawable is returned before its children are searched. A child result of 0
     * is taken as "none found", so a fully transparent colour is passed over in favour of the next
     * child.
     */
    private static int background(View v) {
        if (v.getBackground() instanceof ColorDrawable)
            return ((ColorDrawable) v.getBackground()).getColor();
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                int c = background(((ViewGroup) v).getChildAt(i));
                if (c != 0)
                    return c;
            }
        return 0;
    }

    @Test
    public void nightModeTurnsTheNextScreensDarkAndStaysAfterARestart() throws Exception {
        AppDriver app = settings();
        // Night mode must darken Settings itself without leaving it, then the About screen opened
        // next, and after restart() the stored flag must read true. The second half turns it off
        // the same way and expects both screens light and the flag false.
        assertFalse(dark(app));
        app.tap("settings_night_mode_switch");
        assertEquals(SettingsActivity.class.getName(), app.topName());
        assertTrue(dark(app));
        app.scroll().tap("About");
        assertTrue(dark(app));
        restart();
        assertTrue(HipuApplication.getInstance().nightMode);
        // Two backs close About and Settings, so Settings is reopened from Me to reach the switch
        // again.
        app.back().back().tap("Me").scroll().tap("Settings");
        app.tap("settings_night_mode_switch");
        assertFalse(dark(app));
        app.scroll().tap("About");
        assertFalse(dark(app));
        restart();
        assertFalse(HipuApplication.getInstance().nightMode);
    }

    /** With night mode on, home's channel page and the cards in it show on a dark background. */
    @Test
    public void nightModeTurnsTheHomeChannelPageDark() {
        HipuApplication.getInstance().nightMode = true;
        AppDriver app = home();
        assertTrue(app.waitForText("Photos: the Moon's south pole in three views", 5000));
        // For the pager and for the story title, climbs from the view to the first ancestor with a
        // ColorDrawable background and requires that colour to pass the same sum-below-384 test.
        for (String view : new String[] { "pager", "Photos: the Moon's south pole in three views" }) {
            View v = app.find(view);
            while (!(v.getBackground() instanceof ColorDrawable))
                v = (View) v.getParent();
            int c = ((ColorDrawable) v.getBackground()).getColor();
            assertTrue(view + " on " + Integer.toHexString(c), Color.red(c) + Color.green(c) + Color.blue(c) < 3 * 128);
        }
    }

    /** The image rows list "Wi-Fi only" first and "Always" second, the other way round from the modes they store. */
    @Test
    public void fontSizeAndImagesChosenShowInTheNextArticleAndAfterARestart() throws Exception {
        // Starts SettingsActivity directly, without going through home.
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        app.tap("Images");
        // Always must let NetworkUtil allow images on the default network, and Wi-Fi only must
        // then deny them there.
        app.tap("Always load images");
        assertTrue(app.shows("Always"));
        assertTrue("images on mobile data", NetworkUtil.isImageEnabled());
        app.tap("Images");
        app.tap("Load images on Wi-Fi only");
        assertTrue(app.shows("Wi-Fi only"));
        assertFalse("images on mobile data", NetworkUtil.isImageEnabled());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        // Makes a connected Wi-Fi network the shadow ConnectivityManager's active one, so
        // isImageEnabled sees Wi-Fi from here on and must allow images again.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue("images on Wi-Fi", NetworkUtil.isImageEnabled());

        // Large font and Text only are chosen next; the rows must read Large and Never, and images
        // must stay off even on Wi-Fi.
        app.tap("Font size");
        app.tap("Large");
        app.tap("Images");
        app.tap("Text only, no images");
        assertTrue(app.screen().toString(), app.shows("Large") && app.shows("Never"));
        assertFalse("images on Wi-Fi", NetworkUtil.isImageEnabled());
        // Article n01's page must carry style f-3 and no_image true, and after restart() fontSize
        // must read 2 and images must stay off.
        String page = page(openArticle(app, "n01"));
        assertTrue(page, page.contains("\"style\":\"f-3\""));
        assertTrue(page, page.contains("\"no_image\":true"));
        restart();
        assertEquals(2, HipuApplication.getInstance().fontSize);
        assertFalse(NetworkUtil.isImageEnabled());
    }

    @Test
    public void pushSwitchesTellTheStandInAndStayAfterARestart() throws Exception {
        AppDriver app = settings();
        // the device's first binding has no earlier token to report
        assertTrue(app.waitUntil(() -> !NewsApiServer.requests("push/binding-token-for-android").isEmpty(), 5000));
        // Only the first binding request is inspected here; the switch taps below send later ones.
        Map<String, String> first = NewsApiServer.requests("push/binding-token-for-android").get(0);
        assertNotEquals(first.get("new_token"), first.get("old_token"));
        // Each switch tap must lead to a newer binding request: enable=0 after push is turned off,
        // then sound=0 after muting. restart() must read push off and mute on.
        app.tap("settings_push_switch");
        assertTrue(app.waitUntil(() -> "0".equals(lastRequest("push/binding-token-for-android").get("enable")), 5000));
        app.tap("settings_mute_sound_switch");
        assertTrue(app.waitUntil(() -> "0".equals(lastRequest("push/binding-token-for-android").get("sound")), 5000));
        restart();
        assertFalse(HipuApplication.getInstance().enablePush);
        assertTrue(HipuApplication.getInstance().mutePushSound);
    }

    @Test
    public void clearCacheEmptiesTheCacheFolders() throws IOException {
        // Writes a log file and an image file under the app's storage paths, creating their parent
        // folders first.
        File log = new File(StoragePaths.getExternalDir() + "/logs/today.log");
        File image = new File(StoragePaths.getImageDir(), "picture_o");
        for (File f : new File[] { log, image }) {
            f.getParentFile().mkdirs();
            FileOutputStream out = new FileOutputStream(f);
            // 3 << 20 is 3,145,728 bytes, that is 3 MiB per file.
            out.write(new byte[3 << 20]);
            out.close();
        }
        // The screen is started only after the files exist, then scrolled so the cache row is on
        // screen.
        AppDriver app = new AppDriver().start(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        app.scroll();
        // The cache row must first read 3M, then 0M after Clear cache, and both files must be
        // deleted.
        assertTrue(app.screen().toString(), app.waitForText("3M", 2000));
        app.tap("Clear cache");
        assertTrue(app.screen().toString(), app.waitForText("0M", 2000));
        assertFalse(log.exists());
        assertFalse(image.exists());
    }

    @Test
    public void updateCheckOffersTheStandInsVersionAndAboutShowsThisOne() throws Exception {
        AppDriver app = settings().scroll();
        app.tap("Check for updates");
        // The expected offer is update_found formatted with config.client_version.version from the
        // data file. Later must dismiss it, and About must show about_version with the installed
        // package's versionName.
        String offer = app.top().getString(R.string.update_found, standIn("config", "client_version", "version"));
        assertTrue(app.screen().toString(), app.waitForText(offer, 5000));
        app.tap(app.top().getString(R.string.update_later));
        assertFalse(app.shows(offer));
        app.tap("About");
        String version = app.top().getPackageManager().getPackageInfo(app.top().getPackageName(), 0).versionName;
        assertTrue(app.screen().toString(), app.shows(app.top().getString(R.string.about_version, version)));
    }

    @Test
    public void aCityChosenIsKeptAndTheStandInHoldsIt() {
        AppDriver app = home();
        // Local, then Change city, opens ResetCityActivity with Beijing listed.
        app.tap("Local");
        assertTrue(app.waitForText("Change city", 5000));
        app.tap("Change city");
        assertEquals(ResetCityActivity.class.getName(), app.topName());
        assertTrue("the city list on its first open", app.shows("Beijing"));
        // Typing Sh must filter Beijing out. Choosing Shanghai must return home and send
        // user/switch-location with location Shanghai.
        app.type("search_src_text", "Sh");
        assertFalse(app.shows("Beijing"));
        app.tap("Shanghai");
        waitFor(app, NavibarHomeActivity.class);
        assertTrue(app.waitUntil(() -> lastRequest("user/switch-location") != null, 5000));
        assertEquals("Shanghai", lastRequest("user/switch-location").get("location"));
        // Tapping Shanghai on home must then show the Shanghai story and not the Beijing one.
        app.tap("Shanghai");
        assertTrue(app.screen().toString(), app.waitUntil(() -> app.shows("Shanghai river gets its fish back")
                && !app.shows("Beijing science museum opens a night sky hall"), 5000));
    }

    @Test
    public void aSwipeRightClosesTheReadingHistory() {
        AppDriver app = home();
        app.tap("Me").tap("Reading history");
        assertEquals(ReadingHistoryActivity.class.getName(), app.topName());
        // A right swipe must close ReadingHistoryActivity and bring home back on top.
        app.swipe("right");
        waitFor(app, NavibarHomeActivity.class);
    }

    @Test
    public void feedbackJoinsTheConversationAndTheStandInsReplyComesBack() throws Exception {
        AppDriver app = settings();
        app.scroll().tap("Feedback");
        assertEquals(FeedbackMessageActivity.class.getName(), app.topName());
        // Whitespace-only text must leave send disabled. The tap that follows must send nothing,
        // which the single send-feedback request counted below confirms.
        app.type("feedback_edit", "   ");
        assertFalse("send with blank text", app.find("send").isEnabled());
        app.tap("send");
        app.type("feedback_edit", "The article page is too small on my tablet");
        app.tap("send");
        // The reply expected is config.feedback_reply from the data file.
        String reply = (String) standIn("config", "feedback_reply");
        // The screen asks for new messages every 10 s once the latest stored one is the user's own,
        // so a poll that reached the stand-in just before the send brings the reply one poll later.
        assertTrue(app.screen().toString(), app.waitForText(reply, 12000));
        assertTrue(app.shows("The article page is too small on my tablet"));
        // Exactly one send-feedback request must exist, and its body must contain the typed text.
        assertEquals(1, NewsApiServer.requests("feedback/send-feedback").size());
        assertTrue(lastRequest("feedback/send-feedback").get("body").contains("The article page is too small on my tablet"));
    }

    @Test
    public void aScreenshotPickedInTheGalleryIsUploadedIntoTheConversation() throws Exception {
        AppDriver app = settings();
        app.scroll().tap("Feedback");
        FeedbackMessageActivity feedback = (FeedbackMessageActivity) app.top();
        // The row count is taken before sending. Tapping screenshot must show the remove control,
        // and sending must add a row, make one upload-screenshot request and no send-feedback
        // request, and hide the control again.
        int rows = feedback.messageList.getCount();
        app.tap("screenshot");
        assertEquals(View.VISIBLE, feedback.screenshotRemoveView.getVisibility());
        app.tap("send");
        assertTrue(app.waitUntil(() -> feedback.messageList.getCount() > rows, 5000));
        assertEquals(1, NewsApiServer.requests("feedback/upload-screenshot").size());
        assertTrue(NewsApiServer.requests("feedback/send-feedback").isEmpty());
        assertEquals(View.GONE, feedback.screenshotRemoveView.getVisibility());
    }

    @Test
    public void appRecommendationsListTheStandInsApps() throws Exception {
        AppDriver app = settings();
        app.scroll().tap("Recommended apps");
        assertEquals(AppRecommendationActivity.class.getName(), app.topName());
        // Every app name under friend_apps in the data file must appear, each waited for up to 5
        // s.
        JSONArray apps = (JSONArray) standIn("friend_apps");
        for (int i = 0; i < apps.length(); i++)
            assertTrue(app.screen().toString(), app.waitForText(apps.getJSONObject(i).getString("name"), 5000));
    }

    @Test
    public void theInternalReportFromAnArticlesShareScreenSendsTheCheckedReasons() {
        AppDriver app = home();
        app.tap("Search news and channels");
        app.type("search_input", "hipu1234hipu");
        app.back();
        assertTrue(app.waitForText("Photos: the Moon's south pole in three views", 5000));
        app.scroll("How much water do you really need?").tap("How much water do you really need?");
        assertTrue(app.waitUntil(() -> app.top() instanceof NewsActivity, 5000));
        assertTrue(app.waitUntil(() -> page(app) != null, 5000));
        // The docId comes from the NewsActivity once its page has loaded, and the report body is
        // later matched against it.
        String docId = ((NewsActivity) app.top()).newsData.docId;
        app.tap("Share");
        app.tap("内部报告");
        assertEquals(InternalReportActivity.class.getName(), app.topName());
        // Submit with no reason checked must only toast and stay. After one reason is checked,
        // Submit must close the report screen, toast, and send proxy/report-issue whose body holds
        // code 0 and this docid.
        app.tap("Submit");
        assertTrue(app.newToasts().contains("请选择至少一项"));
        app.tap("广告和软文");
        app.tap("Submit");
        assertTrue(app.waitUntil(() -> !(app.top() instanceof InternalReportActivity), 5000));
        assertTrue(app.newToasts().contains("发送成功"));
        String report = lastRequest("proxy/report-issue").get("body");
        assertTrue(report, report.contains("\"code\":0") && report.contains("\"docid\":\"" + docId + "\""));
    }

    @Test
    public void eventsPageOpensFromTheMeTabAndItsScriptOpensAChannel() throws Exception {
        AppDriver app = home();
        app.tap("Me").scroll();
        assertTrue(app.waitForText("Events", 5000));
        app.tap("Events");
        assertEquals(HuoDongActivity.class.getName(), app.topName());
        // The web view must have loaded config.activity.url from the data file. The android bridge
        // is then called as the page's script would call it.
        WebView web = (WebView) app.top().findViewById(R.id.webView);
        assertEquals(standIn("config", "activity", "url"), shadowOf(web).getLastLoadedUrl());
        ((ActivityJsBridge) shadowOf(web).getJavascriptInterface("android")).channel("c_space", "Space", "7");
        // After settling, ContentListActivity must be on top for c_space, with no keywords extra.
        app.settle();
        assertEquals(ContentListActivity.class.getName(), app.topName());
        assertEquals("c_space", app.top().getIntent().getStringExtra("channelid"));
        assertNull(app.top().getIntent().getStringExtra("keywords"));
    }
}
