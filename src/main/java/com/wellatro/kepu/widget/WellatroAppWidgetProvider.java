/*
 * Sets up each widget's list and click template and runs the refresh cycle. onUpdate registers a
 * receiver for refresh results once per process, redraws every widget and starts
 * WidgetContentUpdateService. scheduleAlarm sets the next start of that service, and onDisabled
 * cancels the alarm and unregisters the receiver. Row clicks come back here as ACTION_OPEN
 * broadcasts, with the row's extras filled into the template.
 */
package com.wellatro.kepu.widget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.widget.RemoteViews;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.content.NewsActivity;

import unnamed.WidgetBroadcastReceiver;

/**
 * Home-screen widget: a list of the latest news from WidgetContentProvide. An update starts
 * WidgetContentUpdateService; a tapped row opens the article in NewsActivity.
 */
public class WellatroAppWidgetProvider extends AppWidgetProvider {
    public static final String ACTION_OPEN = "com.wellatro.kepu.widget.OPEN";
    public static final String ACTION_REFRESH_RESULT = "com.wellatro.kepu.widget.REFRESH_RESULT";
    /**
     * 30 minutes in ms: 30 * 60 * 1000 = 1800000.
     */
    static final long REFRESH_INTERVAL = 30 * 60 * 1000L;

    /**
     * Set on every update; it is null until the first onUpdate in this process.
     */
    private static Context appContext;
    /**
     * Static, so one registration serves every provider instance; the null check keeps it from
     * being registered twice.
     */
    private static WidgetBroadcastReceiver resultReceiver;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        appContext = context.getApplicationContext();
        if (resultReceiver == null) {
            resultReceiver = new WidgetBroadcastReceiver(this, null);
            // A receiver's own context may not register receivers, so the application context is
            // used.
            appContext.registerReceiver(resultReceiver, new IntentFilter(ACTION_REFRESH_RESULT));
        }
        updateAllWidgets(context);
        context.startService(new Intent(context, WidgetContentUpdateService.class));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_OPEN.equals(intent.getAction())) {
            Intent open = new Intent(context, NewsActivity.class);
            // The extras come from the fill-in intent of the tapped row, merged into the template;
            // source_type 19 is passed on to NewsActivity unchanged.
            open.putExtra("docid", intent.getStringExtra("will.open.id"));
            open.putExtra("title", intent.getStringExtra("title"));
            open.putExtra("source_type", 19);
            // Needed to start an activity from a context that is not an activity.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        } else {
            // Every other action goes to AppWidgetProvider, which dispatches to onUpdate or
            // onDisabled.
            super.onReceive(context, intent);
        }
    }

    @Override
    public void onDisabled(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // Cancelling works because refreshIntent builds a PendingIntent equal to the one the alarm
        // holds.
        alarm.cancel(refreshIntent(context));
        if (resultReceiver != null) {
            context.getApplicationContext().unregisterReceiver(resultReceiver);
            resultReceiver = null;
        }
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * The next refresh, one interval from now.
     */
    public static void scheduleAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // ELAPSED_REALTIME does not wake the device, so a due alarm waits until the device is
        // awake. set fires once, so each refresh has to schedule the next.
        alarm.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + REFRESH_INTERVAL,
                refreshIntent(context));
    }

    private static PendingIntent refreshIntent(Context context) {
        return PendingIntent.getService(context, 0, new Intent(context, WidgetContentUpdateService.class), 0);
    }

    /**
     * Every widget gets its list, served by WidgetContentUpdateService, and the click template that
     * each row fills in with its doc id.
     */
    static void updateAllWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WellatroAppWidgetProvider.class));
        Intent open = new Intent(context, WellatroAppWidgetProvider.class);
        open.setAction(ACTION_OPEN);
        // Request code 0 with FLAG_UPDATE_CURRENT gives one broadcast template shared by all
        // widgets; rows vary it only through fill-in extras.
        PendingIntent template = PendingIntent.getBroadcast(context, 0, open, PendingIntent.FLAG_UPDATE_CURRENT);
        for (int id : ids) {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_layout);
            views.setRemoteAdapter(R.id.widget_list, new Intent(context, WidgetContentUpdateService.class));
            // The empty view shows while the list has no rows.
            views.setEmptyView(R.id.widget_list, R.id.widget_empty);
            views.setPendingIntentTemplate(R.id.widget_list, template);
            manager.updateAppWidget(id, views);
        }
    }
}
