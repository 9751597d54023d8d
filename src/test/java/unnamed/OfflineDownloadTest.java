/*
 * Checks offline download from the profile tab: choosing channels, the download with its shown
 * progress, reading a downloaded channel and article with the server stopped, and the scheduled
 * run's Wi-Fi check. offlineScreen opens the screen before each test and calls newToasts once, so
 * later toast checks start after its own navigation.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.wellatro.kepu.AppDriver;
import com.wellatro.kepu.AppTestBase;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.offline.OfflineDownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import newsapi.NewsApiServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline download: choosing channels, the download service and its progress, reading offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest extends AppTestBase {
    private AppDriver app;

    @Before
    public void offlineScreen() {
        app = home();
        app.tap("Me").scroll().tap("Offline download");
        app.newToasts();
    }

    /** The check box on the row of this channel. */
    private void toggle(String channel) {
        ((View) app.find(channel).getParent()).findViewById(R.id.download_image).performClick();
        app.settle();
    }

    @Test
    public void chosenChannelsDownloadWithProgressAndTheirArticlesOpenWithoutTheStandIn() {
        // Toggling All channels once leaves nothing chosen, so Download now must refuse with the
        // select-a-channel toast.
        toggle("All channels");
        app.tap("Download").tap("Download now");
        assertTrue(toastShown(app, app.top().getString(R.string.please_select_category_for_offline_reading)));

        // After these toggles exactly Space and Health are downloaded, in that order, as the
        // channel_id list below requires.
        toggle("All channels");
        toggle("Space");
        toggle("Health");
        app.tap("Download").tap("Download now");
        assertTrue(toastShown(app, app.top().getString(R.string.offline_download_finished)));
        List<String> shown = app.screen();
        // Progress is the text shown right after a channel's name, so both must read 100%.
        assertEquals(shown.toString(), "100%", shown.get(shown.indexOf("Space") + 1));
        assertEquals("100%", shown.get(shown.indexOf("Health") + 1));
        List<String> channels = new ArrayList<String>();
        for (Map<String, String> r : NewsApiServer.requests("channel/news-list-for-channel"))
            channels.add(r.get("channel_id"));
        assertEquals("[c_space, c_health]", channels.toString());

        // With the server stopped, the channel list and the article can only come from the
        // download.
        NewsApiServer.stop();
        app.back().tap("Home").tap("Space");
        assertTrue(app.waitForText("The biggest telescope mirror yet has been cast", 5000));
        app.scroll("Is Pluto a planet? Astronomers are still arguing");
        app.tap("Is Pluto a planet? Astronomers are still arguing");
        // The body is read from the HTML the screen's web views were given.
        assertTrue(app.waitUntil(() -> shownArticle(app.top().getWindow().getDecorView()).contains("Pluto has not."), 5000));
    }

    /** The pages the screen's web views were given. */
    private static String shownArticle(View v) {
        // Walks the view tree depth first, joining the data of each WebView's last
        // loadDataWithBaseURL call; a view that got none adds nothing.
        String s = "";
        if (v instanceof WebView && shadowOf((WebView) v).getLastLoadDataWithBaseURL() != null)
            s += shadowOf((WebView) v).getLastLoadDataWithBaseURL().data;
        if (v instanceof android.view.ViewGroup)
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
                s += shownArticle(((android.view.ViewGroup) v).getChildAt(i));
        return s;
    }

    @Test
    public void scheduledDownloadWaitsForWifi() throws Exception {
        app.tap("offline_auto_download_switch");
        AlarmManager alarms = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        // Robolectric keeps the scheduled alarms; each one whose PendingIntent targets
        // OfflineDownloadService is fired by hand, as the alarm would fire it.
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            if (OfflineDownloadService.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                alarm.operation.send();
        assertTrue(toastShown(app, "自动离线下载时没有WIFI，下载取消"));
        // None of the recorded news-list requests may carry an offline value.
        for (Map<String, String> r : NewsApiServer.requests("channel/news-list-for-channel"))
            assertEquals(null, r.get("offline"));
    }
}
