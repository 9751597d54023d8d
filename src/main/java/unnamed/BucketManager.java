/*
 * One shared instance holds the bucket id and the enabled flag. init loads both from the settings,
 * and every change writes back. refresh starts an AbTestConfigRequest with this object as its
 * listener, and onTaskFinished stores the id the server returns. Until init runs, the getters give
 * 0 and true.
 */
package unnamed;

/**
 * The A/B test bucket this device is in, as the server last gave it, and the test menu's switch
 * for it. Both are kept in the settings.
 */
public class BucketManager implements TaskListener {
    private static final BucketManager instance = new BucketManager();
    private int bucketId = 0;
    private boolean enabled = true;

    public static BucketManager getInstance() {
        return instance;
    }

    public void init() {
        bucketId = SettingsPrefs.getInt("bucket_id");
        enabled = SettingsPrefs.getBooleanOrDefault("bucket_enabled", true);
    }

    /** Asks the server for this device's bucket. */
    public void refresh() {
        new AbTestConfigRequest(this).tryStart();
    }

    public int getBucketId() {
        return bucketId;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        SettingsPrefs.saveBoolean("bucket_enabled", enabled);
    }

    @Override
    public void onTaskFinished(Task task) {
        // The cast holds because this listener is handed only to AbTestConfigRequest.
        ApiResult result = ((AbTestConfigRequest) task).getResponse();
        if (task.getResult().isSuccess() && result != null && result.isSuccess()) {
            // A reply without "bucket_id" keeps the current id, since that id is passed as the
            // default.
            bucketId = JsonUtil.getInt(result.getJson(), "bucket_id", bucketId);
            SettingsPrefs.saveInt("bucket_id", bucketId);
        }
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onCancel() {
    }
}
