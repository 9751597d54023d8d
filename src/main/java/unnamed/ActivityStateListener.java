/*
 * Clears the owning ActivityState's loading flag when its fetch task finishes or is cancelled, so
 * a later refresh() can start another fetch.
 */
package unnamed;

class ActivityStateListener implements TaskListener {
    final ActivityState state;

    ActivityStateListener(ActivityState activityState) {
        state = activityState;
    }

    @Override
    public void onChildFinished(Task t) {
        // do nothing
    }

    @Override
    public void onTaskFinished(Task task) {
        state.loading = false;
    }

    @Override
    public void onCancel() {
        state.loading = false;
    }
}
