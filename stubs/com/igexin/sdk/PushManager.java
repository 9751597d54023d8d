package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Getui push SDK. No network: turning push on registers this device locally and
 * gives it a client id (kept on the device), turning it off drops the id; no push message ever
 * arrives.
 */
public class PushManager {
    private static final PushManager instance = new PushManager();

    public static PushManager getInstance() {
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("getui_stub", Context.MODE_PRIVATE);
    }

    public void turnOnPush(Context context) {
        if (getClientid(context) == null) {
            prefs(context).edit().putString("client_id", UUID.randomUUID().toString().replace("-", "")).apply();
        }
    }

    public void turnOffPush(Context context) {
        prefs(context).edit().remove("client_id").apply();
    }

    public String getClientid(Context context) {
        return prefs(context).getString("client_id", null);
    }
}
