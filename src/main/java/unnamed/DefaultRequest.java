/*
 * A request task with no listener, parent or endpoint set, whose response body is ignored.
 */
package unnamed;

import org.json.JSONObject;

public class DefaultRequest extends BaseApiTask {
    @Override
    protected void handleJson(JSONObject jObj) {

    }

    protected DefaultRequest() {
        super(null, null);
    }
}
