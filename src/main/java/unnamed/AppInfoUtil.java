/*
 * Looks up the app's version name and its distribution channel, caching each in a static field so
 * later calls skip the lookup. The channel comes from the saved setting or, failing that, from a
 * META-INF entry name inside the installed APK, and a found value is saved back. A failed lookup
 * leaves its cache null, so the next call tries again.
 */
package unnamed;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * get information from the package info and the APK
 *
 */
public class AppInfoUtil {

    static String cachedVersion = null;
    static String cachedChannel = null;
    static String cachedMarker = null;
    static String cachedExtra = null;

    static String TAG = "ReportVersionUtil";

    /**
     * Returns this package's versionName, or null if the package manager lookup throws; a null
     * result is not cached.
     */
    public static String getAppVersion() {
        if (cachedVersion != null) {
            return cachedVersion;
        }
        PackageInfo myPackageInfo = null;
        try {
            myPackageInfo = HipuApplication.getInstance().getBaseContext()
                    .getPackageManager().getPackageInfo(HipuApplication.getInstance().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (myPackageInfo != null) {
            cachedVersion = myPackageInfo.versionName;
        }

        return cachedVersion;
    }

    /**
     * get the channel name from local settings, or else by checking META-INF folder in APK
     */
    public static String getChannelName() {
        if (cachedChannel != null) {
            return cachedChannel;
        }
        // read from local setting
        cachedChannel = SettingsPrefs.getString("channelName");
        // An empty or missing saved value falls through to the APK scan, which replaces it.
        if (!TextUtils.isEmpty(cachedChannel))
            return cachedChannel;

        try {
            if ("http://a1.news.example/Website/".startsWith("http://a3.news.example")) {
                cachedChannel = "examplenews";
            } else {
                cachedChannel = readChannelFromApk();
            }
            // write to settings prefs
            if (cachedChannel != null) {
                // Only a non-null channel is saved; exceptions here are swallowed and the current
                // cachedChannel is returned.
                SettingsPrefs.saveString("channelName", cachedChannel);
            }
        } catch (Exception e) {
        }

        return cachedChannel;
    }

    /**
     * Returns the text after the first underscore in the name of the first APK entry starting with
     * META-INF/channel, or null when no such entry or underscore exists.
     */
    private static String readChannelFromApk() {
        String channelName = "";
        String apkPath = HipuApplication.getInstance()
                .getApplicationContext().getApplicationInfo().sourceDir;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(apkPath);
            Enumeration<?> entries = zipFile.entries();
            while (entries.hasMoreElements()) {
                ZipEntry entry = ((ZipEntry) entries.nextElement());
                String entryName = entry.getName();
                if (entryName.startsWith("META-INF/channel")) {
                    channelName = entryName;
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        String[] strArray = channelName.split("_");
        if ((strArray != null) && (strArray.length >= 2)) {
            // Example: META-INF/channel_abc_x splits into three parts, and the text after the
            // first part and its underscore is abc_x. With no entry the name stays empty, split
            // gives one part, and the result is null.
            channelName = channelName.substring(strArray[0].length() + 1);
        } else {
            channelName = null;
        }

        Logger2.warn(TAG, "channelName=" + channelName);
        return channelName;
    }

}
