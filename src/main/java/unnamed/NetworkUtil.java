/*
 * Reads the active network through ConnectivityManager, counting it only when it reports itself
 * connected, and combines Wi-Fi state with the application's loadingImage field to decide image
 * loading. Most methods use the application instance as context, while getNetworkType(Context) and
 * getDeviceIdentifier take the caller's. The device identifier falls back to a random id saved in
 * the settings, so it stays the same across calls once created.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

/**
 * The device's network state as the app reads it, and whether images are loaded under the
 * "loading_image" setting (0 never, 1 always, 2 on wifi only).
 */
public class NetworkUtil {

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no active network, so callers report offline.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = activeNetwork(HipuApplication.getInstance());
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = activeNetwork(HipuApplication.getInstance());
        // Only TYPE_WIFI counts; any other connected type gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /** The ConnectivityManager type of the active network, or -1 without one. */
    public static int getNetworkType() {
        NetworkInfo info = activeNetwork(HipuApplication.getInstance());
        // -1 lies outside the ConnectivityManager type constants, which start at 0.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    /** "wifi", "mobile" or "none". */
    public static String getNetworkType(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Every connected type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    /** The settings' image choice: 0 always, 1 (the default) on Wi-Fi only, 2 never. */
    public static boolean isImageEnabled() {
        int mode = HipuApplication.getInstance().loadingImage;
        // Example: mode 1 on mobile data gives false and on Wi-Fi true; mode 2 or any other value
        // gives false.
        return mode == 0 || (mode == 1 && isWifiConnected());
    }

    /** The device's ANDROID_ID, else a random id kept in the settings. */
    public static String getDeviceIdentifier(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A null or empty ANDROID_ID falls back to the stored id, and the first such call creates
        // it.
        if (TextUtils.isEmpty(id)) {
            id = SettingsPrefs.getString("device_identifier");
            if (TextUtils.isEmpty(id)) {
                // A UUID without its dashes is 32 hex characters.
                id = java.util.UUID.randomUUID().toString().replace("-", "");
                SettingsPrefs.saveString("device_identifier", id);
            }
        }
        return id;
    }
}
