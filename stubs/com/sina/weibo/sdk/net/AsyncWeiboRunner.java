package com.sina.weibo.sdk.net;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.exception.WeiboException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Stand-in for the Weibo SDK's request runner: sends the request to the URL it is given over plain
 * HttpURLConnection (so the JVM's proxy settings apply) on a worker thread, and hands the answer
 * to the listener on the main thread: the body of a 200 answer to onComplete, any other answer's
 * body or the I/O error to onWeiboException.
 */
public class AsyncWeiboRunner {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public AsyncWeiboRunner(Context context) {
    }

    public void requestAsync(final String url, final WeiboParameters params, final String method,
            final RequestListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                String body = null;
                WeiboException error = null;
                try {
                    body = request(url, params, method);
                } catch (WeiboException e) {
                    error = e;
                } catch (IOException e) {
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

    private static String request(String url, WeiboParameters params, String method) throws IOException {
        String form = params.encode();
        boolean post = "POST".equalsIgnoreCase(method);
        HttpURLConnection conn = (HttpURLConnection) new URL(post ? url : url + "?" + form).openConnection();
        try {
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            conn.setRequestMethod(post ? "POST" : "GET");
            if (post) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(form.getBytes("UTF-8"));
                out.close();
            }
            int code = conn.getResponseCode();
            InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
            String body = in == null ? "" : readAll(in);
            if (code != HttpURLConnection.HTTP_OK) {
                throw new WeiboException(body);
            }
            return body;
        } finally {
            conn.disconnect();
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        int n;
        while ((n = in.read(b)) != -1) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toString("UTF-8");
    }
}
