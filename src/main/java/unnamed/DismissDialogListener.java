/*
 * Dialog button handler whose click closes the dialog that raised it and takes no other action.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;

// Dialog listener that closes the dialog
public class DismissDialogListener implements DialogInterface.OnClickListener {

	final OfflineDownloadActivity activity;

	public DismissDialogListener(OfflineDownloadActivity offlineDownloadActivity) {
		activity = offlineDownloadActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

}
