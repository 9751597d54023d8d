/*
 * Reads styled text from JSON: a description, a token and a list of TextStyle runs.
 */
package unnamed;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StyledText {
    public String description = null;
    public ArrayList<TextStyle> styles = null;
    public String token = null;

    public static StyledText parse(JSONObject json) {
        if (json == null) {
            return null;
        } else {
            StyledText t = new StyledText();
            t.description = JsonUtil.optString(json, "desp");
            t.token = JsonUtil.optString(json, "token");
            try {
                // A missing styles key throws and is caught, leaving styles null; a bad entry
                // partway through keeps only the styles read before it.
                JSONArray styles = json.getJSONArray("styles");
                t.styles = new ArrayList<>(styles.length());
                for (int i = 0; i < styles.length(); i++) {
                    JSONObject style = styles.getJSONObject(i);
                    TextStyle ts = new TextStyle();
                    // Missing range or start falls back to 0.
                    ts.range = JsonUtil.optInt(style, "range", 0);
                    ts.start = JsonUtil.optInt(style, "start", 0);
                    ts.fontColor = JsonUtil.optString(style, "font-color");
                    // Assigned unconditionally, so the "normal" default holds only for TextStyle
                    // objects not built here.
                    ts.fontWeight = JsonUtil.optString(style, "font-weight");
                    t.styles.add(ts);
                }
            } catch (JSONException e) {
            }
            return t;
        }
    }
}
