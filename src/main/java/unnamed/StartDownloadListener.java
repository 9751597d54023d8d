/*
 * Click handler that only opens the activity's time picker through the static showTimePicker
 * helper; it starts no download itself.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;

// click listener that opens the time picker
public class StartDownloadListener implements View.OnClickListener {

	final OfflineDownloadActivity activity;

	public StartDownloadListener(OfflineDownloadActivity offlineDownloadActivity) {
		activity = offlineDownloadActivity;
	}

	@Override
	public void onClick(View v) {
		OfflineDownloadActivity.showTimePicker(activity);
	}

}
