package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Stand-in for the Xiaomi push client. No network: registration, pause and the subscribed topics
 * are kept on the device, so the app's topic bookkeeping (getAllTopic, subscribe, unsubscribe)
 * works; no push message ever arrives.
 */
public class MiPushClient {
    private static final String PREFS = "mipush_stub";

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        prefs(context).edit().putString("app_id", appId).putBoolean("registered", true).apply();
        Logger.log("registerPush appId=" + appId);
    }

    public static void unregisterPush(Context context) {
        prefs(context).edit().clear().apply();
        Logger.log("unregisterPush");
    }

    public static void pausePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", true).apply();
        Logger.log("pausePush");
    }

    public static void resumePush(Context context, String category) {
        prefs(context).edit().putBoolean("paused", false).apply();
        Logger.log("resumePush");
    }

    public static List<String> getAllTopic(Context context) {
        return new ArrayList<String>(prefs(context).getStringSet("topics", new HashSet<String>()));
    }

    public static void subscribe(Context context, String topic, String category) {
        Set<String> topics = new HashSet<String>(getAllTopic(context));
        topics.add(topic);
        prefs(context).edit().putStringSet("topics", topics).apply();
        Logger.log("subscribe " + topic);
    }

    public static void unsubscribe(Context context, String topic, String category) {
        Set<String> topics = new HashSet<String>(getAllTopic(context));
        topics.remove(topic);
        prefs(context).edit().putStringSet("topics", topics).apply();
        Logger.log("unsubscribe " + topic);
    }
}
