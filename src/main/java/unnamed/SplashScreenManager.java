/*
 * Keeps the splash screen ads on the device: it requests configs from the server, stores them in
 * AppDataStore, downloads their images one at a time, and chooses which stored splash to show at
 * launch. The flow runs checkAndUpdateSplashScreens, then SplashLoadCallback, saveSplashConfigs
 * and downloadImagesOneByOne, then SplashImageDownloader with SplashDownloadChain, which clears
 * the need-download flag when the list is done. The latest config id and that flag live in the
 * welcomeFragment shared preferences, while the daily show count and last show time live in
 * SettingsPrefs. getSplashToShow reads those two values and recordSplashShown updates them, so the
 * caller records each splash it actually shows.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.wellatro.kepu.HipuApplication;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class SplashScreenManager {

    public static String LOG_TAG = "SplashScreen";
    private static String KEY_LATEST_TIMESTAMP = "latest_splash_timestamp";
    private static String KEY_NEED_DOWNLOAD_IMAGE = "need_image_download";

    /**
     * Replaces all stored splash ads with the new list, while keeping image files still on disk
     * for URLs that stay in use.
     */
    static void saveSplashConfigs(SplashConfig[] splashes) {
        HashMap<String, String> cachedFiles = new HashMap<String, String>();
        updateLatestTimestamp(splashes);
        // The URL-to-file map is read before clearSplashAds, so the old image paths are not lost.
        AppDataStore.loadSplashImages(cachedFiles);
        AppDataStore.clearSplashAds();
        // Configs with an empty image URL are not stored at all.
        for (SplashConfig info : splashes) {
            if (!TextUtils.isEmpty(info.imageUrl)) {
                String url = info.imageUrl;
                if (cachedFiles.containsKey(url)) {
                    String path = cachedFiles.get(url);
                    if (isFileExists(path)) {
                        info.landingUrl = path;
                        // Removing the entry keeps the file from deletion below; a URL listed
                        // twice reuses the file only for its first config.
                        cachedFiles.remove(url);
                    }
                }
                AppDataStore.insertSplashAd(info);
                if (HipuApplication.getInstance().isDefaultServerUrl()) {
                    showToast(2131296768, String.valueOf(info.aid));
                }
            }
        }
        // What remains in the map are files for URLs no longer listed, or entries whose file was
        // already gone.
        deleteFiles(cachedFiles);
        // The flag is set before downloading starts, so an interrupted run can resume through
        // downloadSplashImagesIfNecessary.
        markNeedToDownloadImage(true);
        downloadImagesOneByOne();
    }

    /**
     * Resumes pending image downloads, for example after getSplashToShow found a stored image
     * missing on disk.
     */
    public static void downloadSplashImagesIfNecessary() {
        Logger2.d(LOG_TAG, "downloadSplashImagesIfNecessary");
        boolean mark = HipuApplication.getInstance().getBaseContext()
                .getSharedPreferences("welcomeFragment", Context.MODE_PRIVATE)
                .getBoolean(KEY_NEED_DOWNLOAD_IMAGE, false);
        if (mark) {
            downloadImagesOneByOne();
        }
    }

    public static void markNeedToDownloadImage(boolean flag) {
        Logger2.d(LOG_TAG, "markNeedToDownloadImage:" + flag);
        HipuApplication.getInstance().getBaseContext()
                .getSharedPreferences("welcomeFragment", Context.MODE_PRIVATE)
                .edit().putBoolean(KEY_NEED_DOWNLOAD_IMAGE, flag).commit();
    }

    private static void downloadImagesOneByOne() {
        Logger2.d(LOG_TAG, "downloadImagesOnByOne");
        // Downloads start from element 0 here, and the chain takes over from element 1 once the
        // first finishes; an empty result clears the flag at once.
        SplashConfig[] splashes = AppDataStore.loadSplashAdsWithoutImage();
        if (splashes != null && splashes.length > 0) {
            SplashConfig currentSplash = splashes[0];
            SplashDownloadChain downloadChain = new SplashDownloadChain(splashes);
            SplashImageDownloader downloader = new SplashImageDownloader(currentSplash, downloadChain);
            downloader.download();
        } else {
            markNeedToDownloadImage(false);
        }
    }

    /**
     * Any exception, such as the NullPointerException new File throws for a null path, counts as
     * not existing.
     */
    private static boolean isFileExists(String path) {
        boolean exists = false;
        try {
            File f = new File(path);
            if (f.exists()) {
                exists = true;
            }
        } catch (Exception e) {
        }
        return exists;
    }

    /**
     * Failed deletes are only logged, and exceptions are ignored, so one bad path does not stop
     * the rest.
     */
    private static void deleteFiles(Map<String, String> pathList) {
        for (Map.Entry<String, String> entry : pathList.entrySet()) {
            String path = entry.getValue();
            if (!TextUtils.isEmpty(path)) {
                try {
                    File f = new File(path);
                    if (!f.delete()) {
                        Logger2.warn(LOG_TAG, "File " + path + " not found.");
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Saves the largest config id only when it exceeds the stored value. For ids 5, 12 and 9 with
     * 10 stored, 12 is saved; an empty array leaves -1, below the default of 0.
     */
    private static void updateLatestTimestamp(SplashConfig[] splashes) {
        long savedTimestamp = getLatestTimestamp();
        long newTimestamp = -1;
        for (SplashConfig c : splashes) {
            if (c.id > newTimestamp) {
                newTimestamp = c.id;
            }
        }
        if (newTimestamp > savedTimestamp) {
            saveLatestTimestamp(newTimestamp);
        }
    }

    /**
     * AppConfig2.useSplashConfigApi picks the request type. Results go to SplashLoadCallback.
     */
    public static void checkAndUpdateSplashScreens(int screenWidth, int screenHeight) {
        Logger2.d(LOG_TAG, "checkAndUpdateSplashScreens");
        SplashLoadCallback callback = new SplashLoadCallback();
        LaunchScreenRequest request = null;
        if (AppConfig2.useSplashConfigApi) {
            request = new SplashConfigRequest(callback);
        } else {
            request = new LaunchScreenRequest(callback);
        }
        request.setSize(screenWidth, screenHeight);
        request.tryStart();
    }

    /**
     * Only the first active config is considered, and SplashConfig.DEFAULT is returned whenever
     * nothing should be shown.
     */
    public static SplashConfig getSplashToShow(Context activity) {
        SplashConfig[] splashList = AppDataStore.loadActiveSplashAds();
        Logger2.info(LOG_TAG, "*** Found splash configs count:"+splashList.length);
        SplashConfig splashToShow = SplashConfig.DEFAULT;
        if (splashList.length > 0) {
            SplashConfig latestSplash = splashList[0];
            // Compared by identity, so only the shared DEFAULT instance counts as no splash.
            if (SplashConfig.DEFAULT == latestSplash) {
                //No splash to show, just return default one.
                return SplashConfig.DEFAULT;
            }

            // A stored path whose file is gone is cleared and the need-download flag set, so a
            // later downloadSplashImagesIfNecessary fetches it again; this launch shows the
            // default.
            if (!isLocalImageExists(latestSplash)) {
                Logger2.warn(LOG_TAG, "Local image exists in db but it is not found on disk. Download file again.");
                latestSplash.landingUrl = null;
                AppDataStore.updateSplashImage(latestSplash);
                markNeedToDownloadImage(true);
                return SplashConfig.DEFAULT;
            }

            long lastShow = SettingsPrefs.getLong("ad_splash_screen_last_show_time");
            long now = System.currentTimeMillis();
            // Within the same day both limits apply. For example, with maxShows 3, a show count of
            // 1 and an interval of 600000 ms, a last show 20 minutes ago gives 1200000 > 600000,
            // so the splash is shown.
            if (TimeUtils.isSameDay(lastShow, now)) {
                int showCount = SettingsPrefs.getInt("ad_splash_screen_show_count");
                if (showCount < latestSplash.maxShows) {
                    if (now - lastShow > latestSplash.interval) {
                        //Show next splash.
                        splashToShow = latestSplash;

                    } else {
                        String msg = now - lastShow + "<=" + latestSplash.interval;
                        Logger2.e(LOG_TAG, "Exceed show interval: " + msg);
                        showToast(2131296766, msg);
                    }

                } else {
                    String msg = showCount + ">=" + latestSplash.maxShows;
                    Logger2.e(LOG_TAG, "Exceed max show count: " + msg);
                    showToast(2131296767, msg);
                }
            } else {
                //Next day, just show newest splash.
                splashToShow = latestSplash;
                // The count is reset here but not incremented; recordSplashShown raises it to 1
                // when the splash is shown.
                SettingsPrefs.saveInt("ad_splash_screen_show_count", 0);
            }

        }

        return splashToShow;
    }

    /**
     * Debug messages appear only on the default server URL, as the resource text followed by
     * extra; any failure is ignored.
     */
    private static void showToast(int msgId, String extra) {
        if (HipuApplication.getInstance().isDefaultServerUrl()) {
            try {
                Context context = HipuApplication.getInstance().getApplicationContext();
                String msg = context.getResources().getString(msgId) + extra;
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Returns 0 when no id has been saved yet.
     */
    public static long getLatestTimestamp() {
        return HipuApplication.getInstance().getBaseContext()
                .getSharedPreferences("welcomeFragment", Context.MODE_PRIVATE)
                .getLong(KEY_LATEST_TIMESTAMP, 0);
    }

    public static boolean saveLatestTimestamp(long timestamp) {
        return HipuApplication.getInstance().getBaseContext()
                .getSharedPreferences("welcomeFragment", Context.MODE_PRIVATE)
                .edit().putLong(KEY_LATEST_TIMESTAMP, timestamp).commit();
    }

    private static boolean isLocalImageExists(SplashConfig splash) {
        File file = new File(splash.landingUrl);
        return file.exists();
    }

    /**
     * Call once per shown splash; the count and time it writes are the limits getSplashToShow
     * checks.
     */
    public static void recordSplashShown() {
        SettingsPrefs.saveInt("ad_splash_screen_show_count",
                SettingsPrefs.getInt("ad_splash_screen_show_count") + 1);
        SettingsPrefs.saveLong("ad_splash_screen_last_show_time", System.currentTimeMillis());
    }

}
