package com.wellatro.kepu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.wellatro.kepu.push.GetuiPushReceiver;
import com.wellatro.kepu.widget.WellatroAppWidgetProvider;
import com.wellatro.kepu.widget.WidgetContentUpdateService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import newsapi.NewsApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import unnamed.UserSession;

/** The app's background jobs: push messages and their notifications, the home-screen widget. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundTest extends AppTestBase {

    /** Hands a push message to the Getui receiver, as the push SDK does. */
    private static void push(String json) {
        Application context = RuntimeEnvironment.getApplication();
        Intent message = new Intent(context, GetuiPushReceiver.class);
        message.putExtra("payload", json.getBytes(StandardCharsets.UTF_8));
        context.sendBroadcast(message);
    }

    private static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    @Test
    public void pushMessageShowsNotificationWhoseTapOpensTheNews() throws Exception {
        AppDriver app = new AppDriver();
        push("{\"rid\":\"n02\",\"rtype\":\"news\",\"PT\":\"3\","
                + "\"aps\":{\"title\":\"Comet tonight\",\"alert\":\"Look east before dawn\"}}");
        app.settle();

        List<Notification> shown = notifications();
        assertEquals(1, shown.size());
        assertEquals("Comet tonight", shown.get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Look east before dawn", shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        shown.get(0).contentIntent.send();
        app.settle();
        assertEquals("com.wellatro.kepu.ui.content.NewsActivity", app.topName());
        assertEquals("n02", app.top().getIntent().getStringExtra("docid"));
        assertEquals(10, app.top().getIntent().getIntExtra("source_type", -1));
    }

    @Test
    public void controlPushesAskForTheReportOrAPingAndShowNothing() {
        AppDriver app = new AppDriver();
        push("{\"rid\":\"p7\",\"rtype\":\"ping\",\"aps\":{}}");
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("push/ping-for-android").size() > 0, 5000));
        assertEquals("p7", NewsApiServer.requests("push/ping-for-android").get(0).get("rid"));

        app.events();
        push("{\"rid\":\"d1\",\"rtype\":\"debug\",\"aps\":{}}");
        app.settle();
        assertTrue(app.events().contains("[service] com.wellatro.kepu.util.DebugReportService"));
        assertEquals(0, notifications().size());
    }

    /** The widget's refresh alarm that a successful update schedules, or null. */
    private static ShadowAlarmManager.ScheduledAlarm widgetRefreshAlarm(Context context) {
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
        final Application context = RuntimeEnvironment.getApplication();
        shadowOf(AppWidgetManager.getInstance(context)).createWidget(WellatroAppWidgetProvider.class,
                R.layout.widget_layout);
        assertTrue(app.waitUntil(() -> widgetRefreshAlarm(context) != null, 5000));
        assertEquals(1, NewsApiServer.requests("channel/news-list-for-widget").size());

        // the home screen binds the widget's list to the service's factory
        Intent bind = new Intent(context, WidgetContentUpdateService.class);
        RemoteViewsService.RemoteViewsFactory rows = Robolectric.buildService(WidgetContentUpdateService.class, bind)
                .create().get().onGetViewFactory(bind);
        rows.onCreate();
        int count = rows.getCount();
        assertTrue(count > 0);
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < count; i++) {
            TextView title = (TextView) rows.getViewAt(i).apply(context, new FrameLayout(context))
                    .findViewById(R.id.widget_view_title_id);
            titles.add(String.valueOf(title.getText()));
        }
        assertTrue(titles.toString(), titles.contains("A new comet will be visible before sunrise next week"));

        // the refresh that the update scheduled fetches again; news already shown is not added twice
        ShadowAlarmManager.ScheduledAlarm refresh = widgetRefreshAlarm(context);
        shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).fireAlarm(refresh);
        assertTrue(app.waitUntil(() -> NewsApiServer.requests("channel/news-list-for-widget").size() == 2, 5000));
        app.waitMs(500);
        rows.onDataSetChanged();
        assertEquals(count, rows.getCount());
        rows.onDestroy();
    }

    @Test
    public void hipuServiceCreatesTheGuestAccountItIsStartedFor() {
        AppDriver app = new AppDriver();
        HipuApplication.startCreateAccountService(RuntimeEnvironment.getApplication());
        assertTrue(app.waitUntil(() -> UserSession.getInstance().getAccount().userId > 0, 5000));
        assertEquals(1, NewsApiServer.requests("user/login-as-guest").size());
    }
}
