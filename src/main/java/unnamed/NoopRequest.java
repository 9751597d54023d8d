/*
 * A task with no listener or parent that discards its reply.
 */
package unnamed;

import org.json.JSONObject;

public class NoopRequest extends BaseApiTask {
	@Override
	protected void handleJson(JSONObject json) {
	}

	protected NoopRequest() {
		super(null, null);
	}
	
}
