/*
 * Static wrappers over org.json that treat a null object or null key as absent: reads return null
 * or the caller's default, and writes do nothing. The opt* methods are plain aliases of the
 * matching get* methods, and every typed put* funnels into put, where a JSONException is logged as
 * a warning instead of propagating.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON helpers that never throw. get* and opt* give null (or the default) for a missing or null
 * key. put* skip a value that org.json refuses.
 */
public class JsonUtil {

    private JsonUtil() {
    }

    public static String getString(JSONObject json, String key) {
        // isNull is true both for a missing key and for JSON null, so neither comes back as text;
        // optString alone would turn an explicit JSON null into the string null.
        if (json == null || key == null || json.isNull(key)) {
            return null;
        }
        return json.optString(key, null);
    }

    public static int getInt(JSONObject json, String key, int defaultValue) {
        // optInt also falls back to the default when the value cannot be coerced. Example: a
        // stored 3.9 yields 3, and a stored abc yields the default.
        return json == null || key == null ? defaultValue : json.optInt(key, defaultValue);
    }

    public static long getLong(JSONObject json, String key, long defaultValue) {
        return json == null || key == null ? defaultValue : json.optLong(key, defaultValue);
    }

    public static boolean getBoolean(JSONObject json, String key, boolean defaultValue) {
        return json == null || key == null ? defaultValue : json.optBoolean(key, defaultValue);
    }

    public static String optString(JSONObject json, String key) {
        return getString(json, key);
    }

    public static int optInt(JSONObject json, String key, int defaultValue) {
        return getInt(json, key, defaultValue);
    }

    public static boolean optBoolean(JSONObject json, String key, boolean defaultValue) {
        return getBoolean(json, key, defaultValue);
    }

    public static void put(JSONObject json, String key, Object value) {
        if (json == null || key == null) {
            return;
        }
        try {
            // org.json rejects NaN and infinite numbers with a JSONException, and a null value
            // removes the key.
            json.put(key, value);
        } catch (JSONException e) {
            Logger2.warn("JsonUtil", "put " + key + " failed: " + e.getMessage());
        }
    }

    public static void putString(JSONObject json, String key, String value) {
        put(json, key, value);
    }

    public static void putNumber(JSONObject json, String key, Number value) {
        put(json, key, value);
    }

    public static void putInt(JSONObject json, String key, int value) {
        put(json, key, value);
    }

    public static void putLong(JSONObject json, String key, long value) {
        put(json, key, value);
    }

    public static void putBoolean(JSONObject json, String key, boolean value) {
        put(json, key, value);
    }

    public static void putJson(JSONObject json, String key, JSONObject value) {
        put(json, key, value);
    }

    public static void putStringArray(JSONObject json, String key, String[] values) {
        // A null array leaves any existing value under the key untouched.
        if (values == null) {
            return;
        }
        JSONArray array = new JSONArray();
        for (String v : values) {
            array.put(v);
        }
        // Goes through put, so a null json or key is still skipped after the array is built.
        put(json, key, array);
    }
}
