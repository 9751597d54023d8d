/*
 * Tests of the work the app does without a user on screen: push messages, the home-screen widget
 * and the guest-account service. Most tests create an AppDriver without launching the app, send a
 * push or trigger the widget or service, and then check the effects. Those checks go through
 * Robolectric's shadows of NotificationManager and AlarmManager, through AppDriver's event log,
 * and through the requests NewsApiServer recorded. Only the "last push" test first goes home,
 * because the push is offered there.
 */
package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.widget.WidgetContentUpdateService;

import java.util.List;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.UserSession;

/** The app's background jobs: push messages and their notifications, the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTestBase {

    /**
     * Returns every notification posted during this test, and the list starts empty because each
     * test runs a new app.
     */
    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void pushMessageShowsNotificationWhoseTapOpensTheNews() throws Exception {
        AppDriver app = new AppDriver();
        // rid names the news item, rtype selects how the push is handled, and the aps title and
        // alert become the notification's title and text, as the event checked below shows.
        app.push("{\"rid\":\"n02\",\"rtype\":\"news\",\"PT\":\"3\","
                + "\"aps\":{\"title\":\"Comet tonight\",\"alert\":\"Look east before dawn\"}}");
        assertEquals(1, notifications().size());
        assertTrue(app.events().contains("[notification] Comet tonight: Look east before dawn"));

        app.tap("Comet tonight");
        assertEquals("com.wellatro.kepu.ui.content.NewsActivity", app.topName());
        assertEquals("n02", app.top().getIntent().getStringExtra("docid"));
        // The opened article carries the pushed rid as its docid and 10 as source_type, not the 0
        // that openArticle uses.
        assertEquals(10, app.top().getIntent().getIntExtra("source_type", -1));
    }

    @Test
    public void theLastPushIsOfferedOnComingBackHomeAndReadNewsOpensIt() {
        AppDriver app = home();
        // This push has no title, only the alert text, and that text is what the dialog shows
        // later.
        app.push("{\"rid\":\"n02\",\"rtype\":\"news\",\"PT\":\"3\",\"aps\":{\"alert\":\"Look east before dawn\"}}");
        assertTrue(app.waitForText("Photos: the Moon's south pole in three views", 5000));
        // Opening an article and coming back from it is the return home that makes the app offer
        // the last push in a dialog.
        app.scroll("How much water do you really need?").tap("How much water do you really need?");
        waitFor(app, NewsActivity.class);
        app.back();
        assertTrue(app.screen().toString(), app.waitForText("Look east before dawn", 5000));
        assertEquals(app.top().getString(R.string.remind_from_appname),
                ((TextView) app.find("dialog_title")).getText().toString());
        app.tap(app.top().getString(R.string.goto_news));
        waitFor(app, NewsActivity.class);
        assertEquals("n02", app.top().getIntent().getStringExtra("docid"));
    }

    @Test
    public void controlPushesAskForTheReportOrAPingAndShowNothing() {
        AppDriver app = new AppDriver();
        app.push("{\"rid\":\"p7\",\"rtype\":\"ping\",\"aps\":{}}");
        // A ping push posts no notification. Instead it makes the app send a request to
        // push/ping-for-android carrying the push's rid, as the next line checks.
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("push/ping-for-android").size() > 0, 5000));
        assertEquals("p7", NewsApiServer.requests("push/ping-for-android").get(0).get("rid"));

        // The result of this call is discarded, and the events() call after the debug push is the
        // one checked.
        app.events();
        app.push("{\"rid\":\"d1\",\"rtype\":\"debug\",\"aps\":{}}");
        assertTrue(app.events().contains("[service] com.wellatro.kepu.util.DebugReportService"));
        // Neither the ping nor the debug push has posted a notification by this point.
        assertEquals(0, notifications().size());
    }

    /** The widget's refresh alarm that a successful update schedules, or null. */
    private static ShadowAlarmManager.ScheduledAlarm widgetRefreshAlarm(Context context) {
        // Alarms are matched by the class name in their PendingIntent's saved intent, and an alarm
        // whose intent names no component is skipped.
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            Intent target = shadowOf(alarm.operation).getSavedIntent();
            if (target.getComponent() != null
                    && WidgetContentUpdateService.class.getName().equals(target.getComponent().getClassName()))
                return alarm;
        }
        return null;
    }

    @Test
    public void widgetUpdateFillsTheListFromTheNewsApiAndRefreshesWithoutDuplicates() {
        AppDriver app = new AppDriver();
        Application context = RuntimeEnvironment.getApplication();
        // Rows from this first call are replaced below, and the list is read again only after the
        // refresh alarm shows that the update has finished.
        List<String> rows = app.widget();
        assertTrue(app.waitUntil(() -> widgetRefreshAlarm(context) != null, 5000));
        // The first update has made exactly one widget news request.
        assertEquals(1, NewsApiServer.requests("channel/news-list-for-widget").size());
        rows = app.widget();
        assertTrue(rows.toString(), rows.toString().contains("A new comet will be visible before sunrise next week"));

        // the refresh that the update scheduled fetches again; news already shown is not added twice
        ShadowAlarmManager.ScheduledAlarm refresh = widgetRefreshAlarm(context);
        // Firing the scheduled alarm runs the update service again, which is seen as a second
        // widget request.
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(refresh);
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("channel/news-list-for-widget").size() == 2, 5000));
        // The request count rises before its answer is handled, so this pause gives the rows time
        // to change before their number is compared.
        app.waitMs(500);
        // An equal row count shows the second fetch added no rows for news already in the list.
        assertEquals(rows.size(), app.widget().size());
    }

    @Test
    public void hipuServiceCreatesTheGuestAccountItIsStartedFor() {
        AppDriver app = new AppDriver();
        HipuApplication.startCreateAccountService(RuntimeEnvironment.getApplication());
        // The wait ends once the session's account has a positive userId, and exactly one
        // guest-login request must have produced it.
        assertTrue(app.waitUntil(() -> UserSession.getInstance().getAccount().userId > 0, 5000));
        assertEquals(1, NewsApiServer.requests("user/login-as-guest").size());
    }
}
