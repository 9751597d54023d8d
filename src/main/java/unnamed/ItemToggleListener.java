/*
 * Flips the pinned state of the channel whose index is stored as the clicked view's tag, resets
 * its shown progress to zero and refreshes the list.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;

// click listener for offline download item
public class ItemToggleListener implements View.OnClickListener {

	final OfflineDownloadActivity activity;

	public ItemToggleListener(OfflineDownloadActivity offlineDownloadActivity) {
		activity = offlineDownloadActivity;
	}

	@Override
	public void onClick(View v) {
		// Clicks are ignored while no service is bound or a download is running, so the selection
		// can't change mid-download.
		if (OfflineDownloadActivity.getDownloadService(activity) == null
				|| OfflineDownloadActivity.getDownloadService(activity).isDownloading())
			return;
		
		// The adapter sets this tag to the row position, so it indexes the same channels list.
		int index = (Integer)v.getTag();
		OfflineChannel item = activity.channels.get(index);
		if (item.pinned) {
			item.pinned = false;
			item.count = 0;
		} else {
			item.pinned = true;
			item.count = 0;
		}
		activity.adapter.notifyDataSetChanged();
	}

}
