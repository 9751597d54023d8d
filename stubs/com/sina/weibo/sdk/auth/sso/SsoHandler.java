package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;

import java.util.Random;
import java.util.UUID;

/**
 * Stand-in for Weibo single sign-on. There is no Weibo app or service here: authorize signs in the
 * device's one local Weibo user (made on first use and kept on the device) and hands a fresh access
 * token, valid for 30 days, to the listener on the main thread, as a finished sign-in would. The
 * token is kept for the stand-in service in AsyncWeiboRunner and replaces the one issued before.
 */
public class SsoHandler {
    private static final long EXPIRES_IN_SECONDS = 30L * 24 * 3600;

    private final Activity activity;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
    }

    public void authorize(final WeiboAuthListener listener) {
        SharedPreferences prefs = activity.getApplicationContext()
                .getSharedPreferences("weibo_sdk_stub", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = String.valueOf(1000000000L + new Random().nextInt(1000000000));
            prefs.edit().putString("uid", uid).apply();
        }
        final Bundle values = new Bundle();
        values.putString("access_token", UUID.randomUUID().toString().replace("-", ""));
        values.putString("expires_in", String.valueOf(EXPIRES_IN_SECONDS));
        values.putString("uid", uid);
        values.putString("userName", "weibo_" + uid);
        // the token the local service (AsyncWeiboRunner) takes from now on
        prefs.edit().putString("access_token", values.getString("access_token"))
                .putLong("expires_at", System.currentTimeMillis() + EXPIRES_IN_SECONDS * 1000)
                .putString("user_name", values.getString("userName")).apply();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(values);
            }
        });
    }

    /**
     * The real sign-in returns through the calling activity's result; this stand-in starts no
     * activity, so there is no result to read.
     */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }
}
