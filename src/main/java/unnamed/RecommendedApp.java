/*
 * Holds a recommended app's name, link, description and icon URL read from JSON, with equality
 * over all four fields.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class RecommendedApp implements Serializable {

    public static String TAG = RecommendedApp.class.getSimpleName();

    public String appName;
    public String link;
    public String description;
    public String iconUrl;

    public static RecommendedApp fromJson(JSONObject json) {
        RecommendedApp app = null;

        // The object is created before any read, so a failure inside JsonUtil still returns a
        // partly filled app rather than null.
        try {
            app = new RecommendedApp();

            app.appName = JsonUtil.getString(json, "name");
            app.link = JsonUtil.getString(json, "link");
            app.description = JsonUtil.getString(json, "description");
            app.iconUrl = JsonUtil.getString(json, "icon");
        } catch (Exception e) {
            e.printStackTrace();
            Logger2.e(TAG, "Parse RecommandedApp failed.");
        }

        return app;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null) return false;
        if (!(o instanceof RecommendedApp)) return false;

        RecommendedApp app = (RecommendedApp) o;

        // All four fields must be non-null and equal. Two apps that both lack a description are
        // therefore not equal, though an instance still equals itself through the identity check.
        return (appName != null && (appName.equals(app.appName)) &&
            link != null && (link.equals(app.link)) &&
            description != null && (description.equals(app.description)) &&
            iconUrl != null && (iconUrl.equals(app.iconUrl)));
    }
}
