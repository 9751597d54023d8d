/*
 * Sync callback for LocalDBListFragment. It may show a progress dialog at start, and on finish or
 * cancel it stops the sync, shows success or failure, dismisses the dialog 500 ms later, reloads
 * the keyword and ends the pull-to-refresh.
 */
package unnamed;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class LocalDBLoadListener implements SyncCallback {
    public LocalDBLoadListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    @Override
    public void onStart() {
        long lastSyncTime = SyncRunnable.getLastSyncTime(LocalDBListFragment.getTabType(fragment));
        // Only a last sync time of zero or less for this tab type shows the progress dialog at
        // start.
        if (lastSyncTime <= 0) {
            LocalDBListFragment.showProgressDialog(fragment);
        }
    }

    @Override
    public void onFinish() {
        LocalDBListFragment.cancelSync(fragment);
        if (LocalDBListFragment.getProgressDialog(fragment) != null) {
            LocalDBListFragment.getProgressDialog(fragment).showSuccess();
        }
        // The half-second delay keeps the success state visible before the dialog is dismissed;
        // onCancel does the same with the failure state.
        LocalDBListFragment.getHandler(fragment).postDelayed(new DelayedRefreshTask(this), 500);
        fragment.reloadKeyword();
        LocalDBListFragment.getListView(fragment).onRefreshComplete();
    }

    @Override
    public void onCancel() {
        LocalDBListFragment.cancelSync(fragment);
        if (LocalDBListFragment.getProgressDialog(fragment) != null) {
            LocalDBListFragment.getProgressDialog(fragment).showFailure();
        }
        LocalDBListFragment.getHandler(fragment).postDelayed(new DelayedCancelTask(this), 500);
        fragment.reloadKeyword();
        LocalDBListFragment.getListView(fragment).onRefreshComplete();
    }

}
