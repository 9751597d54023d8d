package com.sina.weibo.sdk.net;

import java.util.LinkedHashMap;

/**
 * Stand-in for the Weibo SDK's request parameters, read by the stand-in service in AsyncWeiboRunner.
 */
public class WeiboParameters {
    private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

    public WeiboParameters(String appKey) {
    }

    public void put(String key, String value) {
        params.put(key, value);
    }

    public void put(String key, int value) {
        params.put(key, String.valueOf(value));
    }

    String get(String key) {
        return params.get(key);
    }
}
