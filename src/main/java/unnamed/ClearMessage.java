/*
 * Sends a message/clear-message request whose parameters callers add through addParam. Any
 * response is ignored because handleJson does nothing.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * This API clears the comments/notices on the server.
 *
 */
public class ClearMessage extends BaseApiTask {
    public ClearMessage(TaskListener l) {
        this(l, null);
    }

    public ClearMessage(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("message/clear-message");
        apiName = "clearMessage";
    }

    @Override
    protected void handleJson(JSONObject result) {}

    public void addParam(String key, int value) {
        // Null or empty keys are dropped without notice instead of being added to the request.
        if (!TextUtils.isEmpty(key)) {
            request.addParam(key, value);
        }
    }
}
