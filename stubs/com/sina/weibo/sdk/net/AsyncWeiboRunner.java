package com.sina.weibo.sdk.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sina.weibo.sdk.exception.WeiboException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Stand-in for the Weibo SDK's request runner, with the Weibo service it calls: there is no Weibo
 * service here, so the request is answered on the device as the service would answer it, for the
 * local Weibo user that SsoHandler signs in. statuses/update.json and
 * statuses/upload_url_text.json check the access token against the one SsoHandler issued (21332
 * unknown, 21327 expired), the status (10016 missing, 20012 over 140 characters, two Latin
 * characters counting as one, the "  //" before the shared text not counted) and, for the
 * latter, the picture's url (10016 missing); a post is kept in the local user's timeline and
 * answered with the status as JSON. The answer goes to the
 * listener on the main thread: onComplete with the status, or onWeiboException with the service's
 * JSON error body as message.
 */
public class AsyncWeiboRunner {
    private static final int MAX_STATUS_LENGTH = 140;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;

    public AsyncWeiboRunner(Context context) {
        this.context = context.getApplicationContext();
    }

    public void requestAsync(final String url, final WeiboParameters params, final String method,
            final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                WeiboException error = null;
                try {
                    body = request(context, url, params);
                } catch (WeiboException e) {
                    error = e;
                } catch (JSONException e) {
                    error = new WeiboException(String.valueOf(e));
                }
                final String answer = body;
                final WeiboException failure = error;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (failure != null) {
                            listener.onWeiboException(failure);
                        } else {
                            listener.onComplete(answer);
                        }
                    }
                });
            }
        }, "AsyncWeiboRunner").start();
    }

    /** The local user's timeline and token, kept on the device (see SsoHandler). */
    private static synchronized String request(Context context, String url, WeiboParameters params)
            throws JSONException {
        String path = Uri.parse(url).getPath();
        SharedPreferences prefs = context.getSharedPreferences("weibo_sdk_stub", Context.MODE_PRIVATE);
        String token = params.get("access_token");
        if (TextUtils.isEmpty(token) || !token.equals(prefs.getString("access_token", null))) {
            throw error(21332, "invalid_access_token", path);
        }
        if (prefs.getLong("expires_at", 0) < System.currentTimeMillis()) {
            throw error(21327, "expired_token", path);
        }
        boolean withPicture = path.endsWith("/statuses/upload_url_text.json");
        if (!withPicture && !path.endsWith("/statuses/update.json")) {
            throw error(10020, "Request Api not found!", path);
        }
        String text = params.get("status");
        if (TextUtils.isEmpty(text)) {
            throw error(10016, "miss required parameter (status)", path);
        }
        if ((latinUnits(text.replaceFirst("  //", "")) + 1) / 2 > MAX_STATUS_LENGTH) {
            throw error(20012, "Text too long, please input text less than 140 characters!", path);
        }
        if (withPicture && TextUtils.isEmpty(params.get("url"))) {
            throw error(10016, "miss required parameter (url)", path);
        }
        JSONArray timeline = new JSONArray(prefs.getString("statuses", "[]"));
        JSONObject user = new JSONObject();
        user.put("id", Long.parseLong(prefs.getString("uid", "0")));
        user.put("screen_name", prefs.getString("user_name", null));
        JSONObject status = new JSONObject();
        long id = System.currentTimeMillis() * 1000 + timeline.length();
        status.put("id", id);
        status.put("idstr", String.valueOf(id));
        status.put("created_at", new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US).format(new Date()));
        status.put("text", text);
        if (withPicture) {
            status.put("original_pic", params.get("url"));
        }
        status.put("user", user);
        timeline.put(status);
        prefs.edit().putString("statuses", timeline.toString()).commit();
        return status.toString();
    }

    /** Latin-1 characters count one unit, others two; a status may hold 280 units. */
    private static int latinUnits(String text) {
        int units = 0;
        for (int i = 0; i < text.length(); i++) {
            units += text.charAt(i) > 255 ? 2 : 1;
        }
        return units;
    }

    private static WeiboException error(int code, String message, String path) throws JSONException {
        JSONObject body = new JSONObject();
        body.put("error", message);
        body.put("error_code", code);
        body.put("request", path);
        return new WeiboException(body.toString());
    }
}
