/*
 * Lets JsonListenerAdapter pull a parsed JSON body from a finished task that implements this
 * interface.
 */
package unnamed;

import org.json.JSONObject;

/**
 * Specifies the API returns JSON body and can provide a JSONObject object.
 * You use this in your implementation of {@link JsonResultListener} to get
 * the actual JSON body embedded in the response.
 */
public interface JsonResultProvider {

    JSONObject getJsonResult();
}
