/*
 * Task listener for the offline download activity. Every finished task is unregistered. A
 * successful user-info request replaces the session's channels with the returned ones and reloads
 * the list.
 */
package unnamed;

import com.wellatro.kepu.ui.offline.OfflineDownloadActivity;

// OfflineDownloadActivity listener for task completion
public class OfflineActivityListener implements TaskListener {

	final OfflineDownloadActivity activity;
	
	public OfflineActivityListener(OfflineDownloadActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onChildFinished(Task child) {
	}

	@Override
	public void onTaskFinished(Task task) {
		activity.unregisterTask(task);
		
		if (task instanceof GetUserInfoRequest) {
			GetUserInfoRequest request = (GetUserInfoRequest)task;
			// A failed task result or an unsuccessful response leaves the current channels as they
			// are.
			if (!request.getResult().isSuccess() || !request.getResponse().isSuccessful())
				return;
			
			activity.channelInfos = request.getChannels();
			
			// A null or empty list is still stored on the activity but doesn't overwrite the
			// session's channels; the list is reloaded either way.
			if (activity.channelInfos != null && activity.channelInfos.size() > 0) {
				UserSession.getInstance().getCurrentUserData().replaceChannels(activity.channelInfos);	
			}
			OfflineDownloadActivity.reloadChannels(activity);
			activity.adapter.notifyDataSetChanged();				
		}
	}

	@Override
	public void onCancel() {
	}

}
