/*
 * Keeps one process-wide record of the current activity page, stored in SettingsPrefs and reloaded
 * when the singleton is built. update() records page data and saves it. refresh() starts a
 * background fetch when the page looks new or incomplete, and commitPageId() marks the current
 * page as seen. The loading flag, which ActivityStateListener clears, keeps refresh() from
 * starting a second fetch while one is running.
 */
package unnamed;

import android.text.TextUtils;

public class ActivityState {

    public static ActivityState INSTANCE = new ActivityState();
    int previousPageId = 0;
    int pageId = 0;
    int activityCount = 0;
    String pageUrl = null;
    String activityName = null;
    boolean loading = false;
    TaskListener listener;

    private ActivityState() {
        listener = new ActivityStateListener(this);
        load();
    }

    public static ActivityState getInstance() {
        return INSTANCE;
    }

    public void update(int newPageId, int newActivityCount, String pageUrl, String name) {
        // previousPageId moves only when the page really changes. With pageId 5, update(7, ...)
        // sets previous to 5 and current to 7, while update(5, ...) leaves both alone.
        if (newPageId != pageId) {
            previousPageId = pageId;
            pageId = newPageId;
        }
        activityCount = newActivityCount;
        this.pageUrl = pageUrl;
        this.activityName = name;

        save();
    }

    public void refresh() {
        if (loading) {
            return;
        }
        if (previousPageId != pageId || pageId <= 0 || TextUtils.isEmpty(pageUrl)) {
            loading = true;
            new ActivityInfo2(listener).tryStart();
        }
    }

    public void commitPageId() {
        // This is held in memory only until the next update() saves it.
        previousPageId = pageId;
    }

    public int getPageId() {
        return pageId;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    private void save() {
        SettingsPrefs.saveInt("activityPageOldId", previousPageId);
        SettingsPrefs.saveInt("activityPageId", pageId);
        SettingsPrefs.saveInt("activityCount", activityCount);
        SettingsPrefs.saveString("activityPageUrl", pageUrl);
        SettingsPrefs.saveString("activityName", activityName);
    }

    private void load() {
        previousPageId = SettingsPrefs.getInt("activityPageOldId");
        pageId = SettingsPrefs.getInt("activityPageId");
        activityCount = SettingsPrefs.getInt("activityCount");
        pageUrl = SettingsPrefs.getString("activityPageUrl");
        activityName = SettingsPrefs.getString("activityName");
    }
}
