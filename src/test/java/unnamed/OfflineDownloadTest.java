package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.wellatro.kepu.AppDriver;
import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;
import com.wellatro.kepu.ui.offline.OfflineDownloadService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import newsapi.NewsApiServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Offline download: choosing channels, the download service and its progress, reading offline. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {
    private AppDriver app;
    private final List<String> toasts = new ArrayList<String>();

    @Before
    public void offlineScreen() throws Exception {
        NewsApiServer.useAsProxy(NewsApiServer.start(0));
        UserSession.reset();
        app = new AppDriver();
        new GuestLoginController(null).startGuestLogin(true);
        assertTrue("guest login", app.waitUntil(() -> UserSession.getInstance().getAccount().userId > 0, 5000));
        app.start(new Intent(RuntimeEnvironment.getApplication(), NavibarHomeActivity.class));
        app.tap("Me").tap("Offline download");
        app.newToasts();
    }

    @AfterClass
    public static void stopServer() {
        NewsApiServer.stop();
    }

    /** The check box on the row of this channel. */
    private void toggle(String channel) {
        ((View) app.find(channel).getParent()).findViewById(R.id.download_image).performClick();
        app.settle();
    }

    private boolean toastSeen(String text, long maxMs) {
        return app.waitUntil(() -> {
            toasts.addAll(app.newToasts());
            return toasts.contains(text);
        }, maxMs);
    }

    @Test
    public void chosenChannelsDownloadWithProgressAndTheirArticlesOpenWithoutTheStandIn() {
        toggle("All channels");
        app.tap("Download").tap("Download now");
        assertTrue(toastSeen(app.top().getString(R.string.please_select_category_for_offline_reading), 1000));

        toggle("All channels");
        toggle("Space");
        toggle("Health");
        app.tap("Download").tap("Download now");
        assertTrue(toastSeen(app.top().getString(R.string.offline_download_finished), 15000));
        List<String> shown = app.screen();
        assertEquals(shown.toString(), "100%", shown.get(shown.indexOf("Space") + 1));
        assertEquals("100%", shown.get(shown.indexOf("Health") + 1));
        List<String> channels = new ArrayList<String>();
        for (Map<String, String> r : NewsApiServer.requests("channel/news-list-for-channel"))
            channels.add(r.get("channel_id"));
        assertEquals("[c_space, c_health]", channels.toString());

        NewsApiServer.stop();
        app.back().tap("Home").tap("Space");
        assertTrue(app.waitForText("Is Pluto a planet? Astronomers are still arguing", 3000));
        app.tap("Is Pluto a planet? Astronomers are still arguing");
        assertTrue(app.waitUntil(() -> shownArticle(app.top().getWindow().getDecorView()).contains("Pluto has not."), 5000));
    }

    /** The pages the screen's web views were given. */
    private static String shownArticle(View v) {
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
        for (org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms())
            if (OfflineDownloadService.class.getName().equals(
                    shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName()))
                alarm.operation.send();
        assertTrue(toastSeen("自动离线下载时没有WIFI，下载取消", 3000));
        for (Map<String, String> r : NewsApiServer.requests("channel/news-list-for-channel"))
            assertEquals(null, r.get("offline"));
    }
}
