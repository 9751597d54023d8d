/*
 * When its dialog is cancelled, shows the fragment's confirm dialog, but only while the fragment
 * still holds a sync task; otherwise the cancel simply ends.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.kepu.ui.settings.LocalDBListFragment;

public class DialogCancelListener implements DialogInterface.OnCancelListener {
    public DialogCancelListener(LocalDBListFragment fragment) {
        this.fragment = fragment;
    }

    final LocalDBListFragment fragment;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (LocalDBListFragment.getSyncTask(fragment) != null) {
            LocalDBListFragment.showConfirmDialog(fragment);
        }
    }

}
