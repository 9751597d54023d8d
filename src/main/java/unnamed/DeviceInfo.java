/*
 * getInstance builds a new object on every call, and that object holds only the application
 * context. get answers only "netType", read fresh from ConnectivityManager on each call; every
 * other key gives null.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Facts about the device read for request signatures; "netType" is "wifi", "2g", "3g", "4g" or
 * "" without a network.
 */
public class DeviceInfo {
    private final Context context;

    private DeviceInfo(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeviceInfo getInstance(Context context) {
        return new DeviceInfo(context);
    }

    public Object get(String key) {
        if ("netType".equals(key)) {
            return netType();
        }
        return null;
    }

    private String netType() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network, or a network not yet connected all
        // give "".
        if (info == null || !info.isConnected()) {
            return "";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // The listed older subtypes are 2g and LTE is 4g. Every other subtype falls to "3g",
        // including unknown ones and non-wifi networks without a mobile subtype.
        switch (info.getSubtype()) {
        case TelephonyManager.NETWORK_TYPE_GPRS:
        case TelephonyManager.NETWORK_TYPE_EDGE:
        case TelephonyManager.NETWORK_TYPE_CDMA:
        case TelephonyManager.NETWORK_TYPE_1xRTT:
            return "2g";
        case TelephonyManager.NETWORK_TYPE_LTE:
            return "4g";
        default:
            return "3g";
        }
    }
}
