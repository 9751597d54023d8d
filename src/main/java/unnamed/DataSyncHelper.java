/*
 * Static helpers only. Sync work goes through NoticeSyncManager and SyncRunnable. The id readers
 * reach Android's system services and settings through the HipuApplication instance, which must
 * exist before any of them is called.
 */
package unnamed;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.wellatro.kepu.HipuApplication;

/**
 * The user's data kept in step with the server (channel sync, favourite sync times) and the
 * device ids that requests and guest accounts are keyed by.
 */
public class DataSyncHelper {

    /** Fetches the user's channels again. */
    public static void startSync() {
        NoticeSyncManager.getInstance().startSync();
    }

    /** Forgets when favourites were last synced, so the next sync fetches them all again. */
    public static void clearLocalData() {
        // Sets the last sync time to 0 for both keys, 1 and 10, so neither counts as synced.
        SyncRunnable.setLastSyncTime(0L, 1);
        SyncRunnable.setLastSyncTime(0L, 10);
    }

    public static String getDeviceId() {
        return HipuApplication.getInstance().getDeviceIdentifier();
    }

    /** A guest's user name: "HG_" and a hash of the device id, the same on every start. */
    public static String generateGuestName() {
        // The same device id always gives the same name, so the guest stays the same for as long
        // as the device id does.
        return "HG_" + HashUtils.md5(getDeviceId());
    }

    public static String readAndroidId() {
        return Settings.Secure.getString(HipuApplication.getInstance().getContentResolver(),
                Settings.Secure.ANDROID_ID);
    }

    public static String readMacAddress() {
        try {
            WifiManager wm = (WifiManager) HipuApplication.getInstance().getApplicationContext()
                    .getSystemService(Context.WIFI_SERVICE);
            // Any failure, such as a missing service or permission, gives null rather than an
            // exception, so callers must handle null.
            return wm.getConnectionInfo().getMacAddress();
        } catch (Exception e) {
            return null;
        }
    }

    public static String readImei() {
        try {
            TelephonyManager tm = (TelephonyManager) HipuApplication.getInstance()
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // As with the MAC address, a failure such as a missing permission gives null.
            return tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }
}
