/*
 * Callback for JSON calls, invoked by JsonListenerAdapter with the reply code and parsed JSON.
 */
package unnamed;

import org.json.JSONObject;

public interface JsonResultListener {

    // If onFailure hasn't been called, then the code is the ApiResult code.
    void onSuccess(int code, JSONObject result);

    void onFailure(int error);
}
