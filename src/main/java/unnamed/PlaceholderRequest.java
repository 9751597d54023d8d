/*
 * A BaseApiTask built with a null listener and a null parent, whose handleJson ignores any
 * response.
 */
package unnamed;

import org.json.JSONObject;

public class PlaceholderRequest extends BaseApiTask {
    @Override
    protected void handleJson(JSONObject result) {}

    protected PlaceholderRequest() {
        super(null, null);
    }
}
