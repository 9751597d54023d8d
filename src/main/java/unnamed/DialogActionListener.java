/*
 * Two-button listener for the fragment's confirm dialog: positive stops the sync and reloads the
 * keyword, and negative returns to the progress dialog.
 */
package unnamed;

import android.app.Dialog;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class DialogActionListener implements TwoButtonDialogListener {

    public DialogActionListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    @Override
    public void onPositiveClick(Dialog dlg) {
        LocalDBListFragment.cancelSync(fragment);
        LocalDBListFragment.dismissConfirmDialog(fragment);
        fragment.reloadKeyword();
    }

    @Override
    public void onNegativeClick(Dialog dlg) {
        LocalDBListFragment.dismissConfirmDialog(fragment);
        // The progress dialog is shown again only while the fragment still holds a sync task.
        if (LocalDBListFragment.getSyncTask(fragment) != null) {
            LocalDBListFragment.showProgressDialog(fragment);
        }
    }

}
