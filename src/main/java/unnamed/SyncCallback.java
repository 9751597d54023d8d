/*
 * Lifecycle hooks that a sync reports through, each posted to the sync's handler.
 */
package unnamed;

public interface SyncCallback {
    void onFinish();
    void onCancel();
    void onStart();
}
