/*
 * An immutable holder for the server's code, message and JSON; the JSON constructor reads "code"
 * and "reason" itself. The several getters and success checks return the same two values under
 * different names.
 */
package unnamed;

import org.json.JSONObject;

/**
 * The server's answer to an API request: its code (0 is success), its reason and its JSON.
 */
public class ApiResult {
    private final int code;
    private final String message;
    private final JSONObject json;

    public ApiResult(int code, String message, JSONObject json) {
        this.code = code;
        this.message = message;
        this.json = json;
    }

    public ApiResult(JSONObject json) {
        // A missing code defaults to -1, so a reply without one never counts as success:
        // {"code":0} succeeds and {} gets -1.
        this(JsonUtil.getInt(json, "code", -1), JsonUtil.getString(json, "reason"), json);
    }

    public int getCode() {
        return code;
    }

    public int getErrorCode() {
        return code;
    }

    public int getStatusCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return message;
    }

    public JSONObject getJson() {
        return json;
    }

    public boolean isSuccess() {
        return code == 0;
    }

    public boolean isSuccessful() {
        return code == 0;
    }

    public boolean isOk() {
        return code == 0;
    }

    public boolean isSucceeded() {
        return code == 0;
    }
}
