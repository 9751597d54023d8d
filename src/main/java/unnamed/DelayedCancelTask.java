/*
 * Runnable posted after a cancelled sync; when it runs, it dismisses the progress dialog of the
 * listener's fragment.
 */
package unnamed;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

class DelayedCancelTask implements Runnable {
    DelayedCancelTask(LocalDBLoadListener owner) {
        this.owner = owner;
    }

    final LocalDBLoadListener owner;

    @Override
    public void run() {
        LocalDBListFragment.dismissProgressDialog(owner.fragment);
    }
}
