/*
 * On confirming the time dialog, stores the chosen start time in the application object and in
 * saved settings and updates the header's time label. It reschedules the automatic download only
 * when the time actually changed.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.content.DialogInterface;
import android.widget.TextView;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;

// Dialog listener for time selection confirmed
public class TimeConfirmListener implements DialogInterface.OnClickListener {
	
	final OfflineDownloadActivity activity;

	public TimeConfirmListener(OfflineDownloadActivity offlineDownloadActivity) {
		activity = offlineDownloadActivity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The comparison has to run before the assignment below; otherwise changed would always be
		// false.
		boolean changed = !HipuApplication.getInstance().offlineStartTime.equals(activity.defaultTime);
		HipuApplication.getInstance().offlineStartTime = activity.defaultTime;
		SettingsPrefs.saveString("offline_start_time", activity.defaultTime);
		if (activity.headerView != null) {
			TextView tv = (TextView)activity.headerView.findViewById(R.id.start_time);
			tv.setText(activity.defaultTime);
		}
		
		if (changed) {
			OfflineDownloadActivity.rescheduleAutoDownload(activity);	
		}
	}

}
