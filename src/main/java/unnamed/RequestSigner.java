/*
 * Contract for producing a signature string from request parameters and exposing the app key used.
 */
package unnamed;

import java.util.Map;

public abstract interface RequestSigner {
	public abstract String sign(Map<String, String> params);

	public abstract String getAppKey();
}
