package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi statistics SDK. No network: it takes the calls and records nothing; the
 * device id is made once and kept on the device.
 */
public class MiStatInterface {
    public static void initialize(Context context, String appId, String appKey, String channel) {
    }

    public static void setUploadPolicy(int policy, long value) {
    }

    public static String getDeviceID(Context context) {
        SharedPreferences prefs = context.getApplicationContext()
                .getSharedPreferences("mistat_stub", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }

    public static void recordCountEvent(String category, String key) {
    }
}
