/*
 * Keeps the activity's defaultTime in step with the picker and shows it as the time dialog's
 * title.
 */
package unnamed;

import android.widget.TimePicker;

import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;

// listener used to track time changes in the time picker
public class TimeChangedListener implements TimePicker.OnTimeChangedListener {
	
	final OfflineDownloadActivity activity;

	public TimeChangedListener(OfflineDownloadActivity offlineDownloadActivity) {
		activity = offlineDownloadActivity;
	}

	@Override
	public void onTimeChanged(TimePicker v, int hour, int m) {
		// Changes made before the dialog exists are ignored. The value is read from the picker,
		// not from the callback arguments, and isn't zero-padded, so 9:05 becomes "9:5".
		if (activity.timeDialog != null) {
			activity.defaultTime = String.format("%d:%d", v.getCurrentHour(), v.getCurrentMinute());
			activity.timeDialog.setTitle(activity.defaultTime);
		}
	}

}
