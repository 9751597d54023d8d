/*
 * Fills the widget's news table and drives the widget's redraws. A start command begins a network
 * fetch whose callback is handed this service, and the static helpers can then store new items
 * through WidgetContentProvide, trim the table to its newest rows, make the widget lists reload
 * and stop the service. The widget's list view binds here to get a WidgetRemoteViewsFactory, which
 * reads the same table. The only stopSelf call is in updateWidgetViews, so a started service keeps
 * running until that helper is called.
 */
package com.wellatro.kepu.widget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.widget.RemoteViewsService;

import com.wellatro.kepu.R;

import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AccountApi;
import unnamed.ShareUtils;
import unnamed.TimeUtils;
import unnamed.WidgetRemoteViewsFactory;
import unnamed.WidgetUpdateCallback;

/**
 * Started to fetch the widget's news into WidgetContentProvide; bound by the widget's list to get
 * its WidgetRemoteViewsFactory.
 */
public class WidgetContentUpdateService extends RemoteViewsService {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AccountApi.fetchNewsList("widget", new WidgetUpdateCallback(this));
        // If the process dies during the fetch, the system does not restart the service, and the
        // next start begins a new fetch.
        return START_NOT_STICKY;
    }

    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
        // The factory gets the application context rather than this service, so it keeps no
        // reference to this service instance.
        return new WidgetRemoteViewsFactory(getApplicationContext());
    }

    /**
     * Stores each news item of the "result" array whose docid is not stored yet; returns how many
     * were stored.
     */
    public static int insertNewsFromJson(Context context, JSONObject result) {
        // A null result, or a "result" key that is missing or not an array, ends here with 0
        // stored.
        JSONArray items = result == null ? null : result.optJSONArray("result");
        if (items == null) {
            return 0;
        }
        ContentResolver resolver = context.getContentResolver();
        int inserted = 0;
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.optJSONObject(i);
            // optString gives "" for a missing key, so the isEmpty check below skips both a null
            // item and an item without a docid.
            String docId = item == null ? null : item.optString("docid");
            if (TextUtils.isEmpty(docId)) {
                continue;
            }
            // Duplicates are found by asking the provider for any row with this docId, one query
            // per item.
            Cursor cursor = resolver.query(WidgetContentProvide.CONTENT_URI, new String[] { "_id" },
                    "docId = ?", new String[] { docId }, null);
            // Only the row count matters, so the cursor is closed at once; a null cursor counts as
            // not stored, and the item is inserted.
            boolean known = cursor != null && cursor.getCount() > 0;
            if (cursor != null) {
                cursor.close();
            }
            if (known) {
                continue;
            }
            String date = item.optString("date");
            // dateLong is the sort key that clearOldContent uses; an unparsable date is stored as
            // the current time, so that item sorts as the newest.
            Date parsed = TimeUtils.parseDateTime(date);
            ContentValues values = new ContentValues();
            values.put("date", date);
            values.put("dateLong", parsed != null ? parsed.getTime() : System.currentTimeMillis());
            values.put("docId", docId);
            // An empty or missing "image" stores a null imageUrl; otherwise the proxied form of
            // the image URL is stored.
            values.put("imageUrl", TextUtils.isEmpty(item.optString("image")) ? null
                    : ShareUtils.toImageProxyUrl(item.optString("image")));
            values.put("title", item.optString("title"));
            // The whole item JSON is kept, so readers can reach fields that have no column of
            // their own.
            values.put("more", item.toString());
            resolver.insert(WidgetContentProvide.CONTENT_URI, values);
            inserted++;
        }
        return inserted;
    }

    /**
     * The fetch is over: the widgets get their views again and the service stops.
     */
    public static void updateWidgetViews(WidgetContentUpdateService service, int newDocCount) {
        // The redraw is only requested before the service stops; nothing here waits for it to
        // finish.
        WellatroAppWidgetProvider.updateAllWidgets(service);
        service.stopSelf();
    }

    /**
     * Reloads every widget's list and reports the successful refresh, which schedules the next one.
     */
    public static void refreshAllWidgets(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        int[] ids = manager.getAppWidgetIds(new ComponentName(context, WellatroAppWidgetProvider.class));
        // This makes each widget's list ask its factory for fresh data; with no widgets placed,
        // ids is empty and nothing reloads.
        manager.notifyAppWidgetViewDataChanged(ids, R.id.widget_list);
        Intent done = new Intent(WellatroAppWidgetProvider.ACTION_REFRESH_RESULT);
        // Only success true is ever sent from here.
        done.putExtra("success", true);
        context.sendBroadcast(done);
    }

    /**
     * Keeps the 20 newest rows, as many as the widget shows.
     */
    public static void clearOldContent(Context context) {
        // The subquery keeps the 20 rows with the largest dateLong and deletes the rest, so with
        // 25 rows the 5 oldest go and with 20 or fewer nothing does.
        context.getContentResolver().delete(WidgetContentProvide.CONTENT_URI,
                "_id NOT IN (SELECT _id FROM content ORDER BY dateLong DESC LIMIT 20)", null);
    }
}
