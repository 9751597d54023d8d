/*
 * Runnable that prepares its connection and then sends a request with the stored URL and params.
 * Any Throwable from either call is swallowed.
 */
package unnamed;

import java.util.Map;

class RequestRunnable implements Runnable {
	final HttpConnection connection;
	final String url;
	final Map params;

	RequestRunnable(HttpConnection connection, String url, Map params) {
		this.connection = connection;
		this.url = url;
		this.params = params;
	}

	@Override
	public void run() {
		try {
			// prepare runs first; if it throws, request is never called.
			connection.prepare();
			connection.request(this.url, this.params);
		} catch (Throwable e) {
		}
	}
}
