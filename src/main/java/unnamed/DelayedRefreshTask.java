/*
 * Runnable posted after a finished sync; when it runs, it dismisses the progress dialog of the
 * listener's fragment.
 */
package unnamed;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

class DelayedRefreshTask implements Runnable {
    DelayedRefreshTask(LocalDBLoadListener owner) {
        this.owner = owner;
    }

    final LocalDBLoadListener owner;

    @Override
    public void run() {
        LocalDBListFragment.dismissProgressDialog(owner.fragment);
    }
}
