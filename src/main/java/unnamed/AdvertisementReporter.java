/*
 * Static helpers for ad event reports and ad APK downloads. A download starts with a
 * RedirectResolveTask that finds a file name. startDownload then queues the file with
 * DownloadManager, may report app_start_download, and stores a row in the advertisement table
 * keyed by the download id. checkInstalledApps later scans rows whose event is
 * app_download_success, reports app_install_success for installed packages and prunes stale rows.
 * Every report goes through sendReport, which picks the request type, fills its parameters and
 * attaches an AdReportCallback that resends failures.
 */
package unnamed;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class AdvertisementReporter {

    /**
     * Read once when the class loads, and it gates only the debug logging below.
     */
    public static boolean logEnabled = Logger2.isLoggable("AdvertisementLog", Log.VERBOSE);

    static final String LOG_TAG = "AdvertisementLog";

    public static void downloadAd(Context context, AdvertisementCard ad) {
        // Reports the start and downloads, but the download itself happens only after the redirect
        // lookup finishes in the background.
        resolveAndDownload(context, ad, true, true);
    }

    public static void resolveAndDownload(final Context context, final AdvertisementCard ad,
                                          final boolean reportStart, final boolean shouldDownload) {
        RedirectResolveTask task = new RedirectResolveTask(context, ad, reportStart, shouldDownload);
        task.execute(new AdvertisementCard[]{ad});
    }

    @TargetApi(11)
    public static void startDownload(final Context context, final AdvertisementCard ad,
                                     final String title, final String filename, final boolean reportStart) {
        // Without an ad or an action URL there is no download, no report and no record.
        if (ad == null || TextUtils.isEmpty(ad.actionUrl)) {
            return;
        }

        final String url = ad.actionUrl;

        // Below Gingerbread there is no DownloadManager, so the URL is handed to whatever app can
        // view it.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
            return;
        }
        final DownloadManager manager = (DownloadManager) context
                .getSystemService(Context.DOWNLOAD_SERVICE);
        final DownloadManager.Request request = new DownloadManager.Request(
                Uri.parse(url));
        request.setTitle(title);
        request.setDescription(ad.summary);
        // stripDirectories keeps only the last path segment, so the file lands directly in the
        // public download folder.
        request.setDestinationInExternalPublicDir("/download/", stripDirectories(filename));
        request.setVisibleInDownloadsUi(true);
        // setNotificationVisibility needs API 11, hence the check for a level above Gingerbread
        // MR1 (API 10).
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        }

        try {
            final long id = manager.enqueue(request);
            if (logEnabled) {
                Logger2.d(LOG_TAG, "download id =" + id);
            }
            ToastUtil.showToastRes(R.string.start_downloading, false);
            if (reportStart) {
                reportEvent(ad, "app_start_download");
            }
            // The record is saved whether or not the start was reported. reportStart is stored in
            // report_event, and that flag later decides whether an install is reported.
            saveDownloadRecord(ad, "app_start_download", id, reportStart);
        } catch (Exception e) {
            // If enqueue fails, the URL is opened in a viewer instead and no download record is
            // saved, so no install check follows.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            context.startActivity(intent);
            if (reportStart) {
                reportEvent(ad, "app_start_download");
            }
        }
    }

    public static void downloadApk(Context context, AdvertisementCard ad, String title, String filename) {
        startDownload(context, ad, title, filename, true);
    }

    public static void reportEvent(AdvertisementCard ad, String eventType) {
        if (logEnabled) {
            Logger2.d(LOG_TAG, "reportEvent:" + eventType + ",template:" + ad.template);
        }
        // Non-landing events use only the ad and the event type. The -1 id and null URL just
        // travel into the callback for retries.
        sendReport(ad, eventType, -1, null, 0);
    }

    public static void reportLandingPageEvent(AdvertisementCard ad, long downloadId, String url) {
        if (logEnabled) {
            Logger2.d(LOG_TAG, "reportLandingPageEvent:landing_page, template=" + ad.template + " ,URL =" + url);
        }
        // Landing-page reports carry the download id and the URL as request parameters.
        sendReport(ad, "landing_page", downloadId, url, 0);
    }

    /**
     * Handles each pending row in one of three ways. A card whose report_event flag was 1 and
     * whose package is now installed is reported once and its row deleted. Any other row older
     * than one day is deleted. The rest wait for a later call.
     */
    public static void checkInstalledApps() {
        ArrayList<AdvertisementCard> cards = loadPendingDownloads();
        Context context = HipuApplication.getInstance().getApplicationContext();
        long now = System.currentTimeMillis();
        for (AdvertisementCard card : cards) {
            if (card.enabled && isPackageInstalled(card.packageName, context)) {
                reportEvent(card, "app_install_success");
                deleteDownloadRecord(card.downloadId);
            } else if (now > card.date + 86400000L) {
                deleteDownloadRecord(card.downloadId);
            }
        }
    }

    /**
     * Builds and starts one report. AdReportCallback gets the same arguments, so a failed attempt
     * can call back here with retryCount + 1.
     */
    static void sendReport(AdvertisementCard ad, String eventType,
                           long downloadId, String url, int retryCount) {
        TaskListener callback = new AdReportCallback(eventType, retryCount, ad,
                downloadId, url);
        AdReportRequest request;

        // The request class depends on the ad's source string, compared exactly and
        // case-sensitively.
        if ("xiaomi".equals(ad.adsfrom)) {
            request = new UploadXiaomiLogRequest(callback);
        } else {
            request = new UploadAppxLogRequest(callback);
        }

        if ("landing_page".equals(eventType)) {
            request.addLandingParams(ad, downloadId, url);
        } else {
            request.addEventParams(ad, eventType);
        }
        request.tryStart();
    }

    public static void reportSplashEvent(SplashConfig config) {
        if (logEnabled) {
            Logger2.d(LOG_TAG, "reportSplashEvent:splash_screen , aid =" + config.id);
        }
        // A splash screen is reported as a view of the ad card built from its config.
        sendReport(config.toAdRequest(), "view", -1, null, 0);
    }

    public static String getApkFileName(String fileUrl) {
        int filename_begin = fileUrl.lastIndexOf('/');
        int filename_end = fileUrl.lastIndexOf(".apk");
        if (filename_end == -1) {
            filename_end = fileUrl.length();
        }
        String filename = fileUrl.substring(filename_begin + 1, filename_end);

        // now unescape URL
        int urlDecodeOpsCount = 4;
        // Decoding stops after four passes, or as soon as a pass changes nothing, so
        // multiply-escaped names are undone a bounded number of times.
        for (int i = 0; i < urlDecodeOpsCount; i++) {
            String newFileName;
            try {
                newFileName = URLDecoder.decode(filename, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                break;
            }
            if (filename.equals(newFileName)) {
                break;
            } else {
                filename = newFileName;
            }
        }
        return stripDirectories(filename);
    }

    /**
     * Returns the part after the last forward or back slash, or the whole name when there is
     * neither; null stays null. Example: a\b/c.apk gives c.apk.
     */
    private static String stripDirectories(String name) {
        if (name == null) {
            return null;
        }
        int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
        return separator >= 0 ? name.substring(separator + 1) : name;
    }

    /**
     * Returns the first row with this download id as a card, or null when the database is
     * unavailable or no row matches.
     */
    public static AdvertisementCard loadAdByDownloadId(long downloadId) {
        SQLiteDatabase db = AppDataStore.getReadableDb();
        AdvertisementCard card = null;
        if (db == null) {
            return card;
        }
        Cursor cursor = db.query("advertisement", new String[]{
                "download_id", "aid",
                "eid", "tid",
                "net", "event",
                "template", "packageName",
                "time",
                "adsfrom",
                "report_event",
                "ex"}, "download_id=" + downloadId,
                null, null,
                null, null);
        if (cursor != null && cursor.moveToFirst()) {
            card = new AdvertisementCard();
            // Column indexes follow the projection order above, which differs from the order in
            // loadPendingDownloads, so change both together.
            card.downloadId = cursor.getLong(0);
            card.aid = cursor.getLong(1);
            card.eid = cursor.getString(2);
            card.tid = cursor.getString(3);
            card.net = cursor.getString(4);
            card.event = cursor.getString(5);
            card.template = cursor.getInt(6);
            card.packageName = cursor.getString(7);
            card.date = cursor.getLong(8);
            card.adsfrom = cursor.getString(9);
            // enabled carries the report_event flag, where 1 means the start of the download was
            // reported.
            card.enabled = cursor.getInt(10) == 1;
            card.ex = cursor.getString(11);
        }
        cursor.close();
        return card;
    }

    /**
     * Returns every row whose event is app_download_success, or an empty list when there is none
     * or no database.
     */
    public static ArrayList<AdvertisementCard> loadPendingDownloads() {
        SQLiteDatabase db = AppDataStore.getReadableDb();
        ArrayList<AdvertisementCard> cards = new ArrayList<AdvertisementCard>();
        if (db == null) {
            return cards;
        }
        Cursor cursor = db.query("advertisement",
                new String[]{"download_id", "aid",
                        "eid",
                        "tid", "net", "event",
                        "template",
                        "packageName", "adsfrom", "ex", "time", "report_event"},
                "event= ?",
                new String[]{"app_download_success"}, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            // moveToFirst has already placed the cursor, so each pass reads a row before
            // moveToNext decides whether another exists.
            while (true) {
                AdvertisementCard card = new AdvertisementCard();
                card.downloadId = cursor.getLong(0);
                card.aid = cursor.getLong(1);
                card.eid = cursor.getString(2);
                card.tid = cursor.getString(3);
                card.net = cursor.getString(4);
                card.event = cursor.getString(5);
                card.template = cursor.getInt(6);
                card.packageName = cursor.getString(7);
                card.adsfrom = cursor.getString(8);
                card.ex = cursor.getString(9);
                card.date = cursor.getLong(10);
                card.enabled = cursor.getInt(11) == 1;
                cards.add(card);
                if (!cursor.moveToNext()) {
                    break;
                }
            }
        }
        cursor.close();
        return cards;
    }

    /**
     * Rewrites the descriptive columns of the row for this download id and stamps time with the
     * current time, which restarts the one-day window in checkInstalledApps. download_id and
     * report_event are left alone. The result reflects only whether an exception was thrown, not
     * how many rows changed.
     */
    public static boolean updateDownloadRecord(AdvertisementCard ad, long downloadId) {
        boolean rtn = true;
        SQLiteDatabase db = AppDataStore.getWritableDb();
        if (db == null || ad == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("aid", ad.aid);
        values.put("eid", ad.eid);
        values.put("tid", ad.tid);
        values.put("net", ad.net);
        values.put("event", ad.event);
        values.put("template", ad.template);
        values.put("packageName", ad.packageName);
        values.put("time", System.currentTimeMillis());
        values.put("adsfrom", ad.adsfrom);
        values.put("ex", ad.ex);
        try {
            String[] whereArgs = {String.valueOf(downloadId)};
            db.update("advertisement", values, "download_id =? ", whereArgs);
        } catch (Exception e) {
            rtn = false;
            e.printStackTrace();
        }

        return rtn;
    }

    /**
     * Inserts a new row. Here net holds the device id, unlike updateDownloadRecord, which writes
     * ad.net.
     */
    public static boolean saveDownloadRecord(AdvertisementCard ad, String event, long downloadId, boolean reportStartDownload) {
        boolean rtn = true;
        SQLiteDatabase db = AppDataStore.getWritableDb();
        if (db == null || ad == null) {
            return false;
        }
        ContentValues values = new ContentValues();
        values.put("aid", ad.aid);
        values.put("eid", ad.eid);
        values.put("tid", ad.tid);
        values.put("net", HipuApplication.getInstance().deviceId);
        values.put("event", event);
        values.put("template", ad.template);
        values.put("packageName", ad.packageName);
        values.put("time", System.currentTimeMillis());
        values.put("download_id", downloadId);
        values.put("report_event", reportStartDownload ? 1 : 0);
        values.put("adsfrom", ad.adsfrom);
        values.put("ex", ad.ex);
        try {
            db.insert("advertisement", null, values);
        } catch (Exception e) {
            rtn = false;
            e.printStackTrace();
        }
        return rtn;
    }

    /**
     * Errors are printed and swallowed, so callers cannot tell whether the row went away.
     */
    public static void deleteDownloadRecord(long downloadId) {
        SQLiteDatabase db = AppDataStore.getWritableDb();
        if (db == null) {
            return;
        }
        try {
            String sql = String.format("delete from %s where %s = '%d'",
                    "advertisement",
                    "download_id", downloadId);
            if (logEnabled) {
                Logger2.d(LOG_TAG, sql);
            }
            db.execSQL(sql);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed, and that is
     * the only case that gives false.
     */
    public static boolean isPackageInstalled(String packagename, Context context) {
        PackageManager pm = context.getPackageManager();
        boolean installed = true;
        try {
            pm.getPackageInfo(packagename, PackageManager.GET_ACTIVITIES);
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return installed;
    }

    /**
     * Returns false for null; otherwise true for a special card type or for template 105.
     */
    public static boolean isSupportedTemplate(AdvertisementCard card) {
        return card != null && (CardType.isSpecialType(card.template) || card.template == 105);
    }

}
