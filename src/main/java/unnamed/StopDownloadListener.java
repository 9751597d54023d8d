/*
 * Dialog button handler that calls the activity's startOrCancelDownload and then closes the
 * dialog, so confirming toggles the download before the prompt disappears.
 */
package unnamed;

import android.content.DialogInterface;

import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;

// dialog listener for download abort
public class StopDownloadListener implements DialogInterface.OnClickListener {

	final OfflineDownloadActivity activity;

	public StopDownloadListener(OfflineDownloadActivity offlineDownloadActivity) {
		activity = offlineDownloadActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.startOrCancelDownload();
		dialog.dismiss();
	}

}
