/*
 * Callback that receives a finished request's tag, URL, status code, headers and raw body bytes.
 */
package unnamed;

import java.util.Map;

public interface ResponseCallback {

    public abstract void onResponse(Object requestTag, String uriString, int statusCode,
                                    Map<String, String> headers, final byte[] response);
}
