/*
 * Handles the end of a channel exploration request. It clears the fragment's loading flag and
 * progress view, stores a successful result in the fragment and in the session feed cache, and
 * redraws the list unless the fragment is paused.
 */
package unnamed;

import android.view.View;

class ExploreDataCallback implements TaskListener {
	final ExploreFragment fragment;
	
	ExploreDataCallback(ExploreFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel() {
		
	}
	
	@Override
	public void onChildFinished(Task task) {
		
	}
	
	@Override
	public void onTaskFinished(Task task) {
		if (task instanceof ChannelExploration) {
			fragment.loading = false;
			if (fragment.progressView != null) {
				fragment.progressView.setVisibility(View.GONE);
			}
			
			ChannelExploration exploration = (ChannelExploration) task;
			if (exploration.getResult().isSuccessful() && exploration.getResponse().isSuccessful()) {
				// The empty hint appears only when there was no data before and the new result is
				// also null; refreshView ignores null data, so rows already built stay on screen.
				boolean oldone = (fragment.channelData == null);
				fragment.channelData = exploration.getExplorationResult();
				
				if (fragment.channelData == null && oldone) {
					if (!fragment.paused) {
						fragment.emptyView.setVisibility(View.VISIBLE);
					}
				}
				
				UserSession.getInstance().feedCache = fragment.channelData;
				fragment.scrollIndex = 0;
				if (!fragment.paused) {
					fragment.refreshView();
				}
				Analytics.markEventDone(AnalyticsEvent.EXPLORE_DATA_REFRESH);
			} else {
				// On failure the hint appears only if nothing has ever been loaded.
				if (fragment.channelData == null && fragment.emptyView != null) {
					if (!fragment.paused) {
						fragment.emptyView.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
}
