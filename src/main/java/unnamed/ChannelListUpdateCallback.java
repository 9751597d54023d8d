/*
 * Receives the result of the channel exploration task that fills the suggestion list. On success
 * it hides the progress view on the UI thread and feeds the list adapter one batch of new
 * channels. The rest are left as the adapter's pending queue. Cancelling also hides the progress
 * view.
 */
package unnamed;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

import java.util.LinkedList;

public class ChannelListUpdateCallback implements TaskListener {
	
	/**
	 * Upper limit of channels added in one batch; channels skipped as similar do not count toward
	 * it.
	 */
	private static final int BATCH = 15;

    final ChannelListActivity activity;

    public ChannelListUpdateCallback(ChannelListActivity activity) {

        this.activity = activity;
    }

	@Override
	public void onChildFinished(Task child) {
		// nothing

	}

	@Override
	public void onTaskFinished(Task task) {

		// Only ChannelExploration tasks may be reported here; the cast throws for any other task.
		ChannelExploration exp = (ChannelExploration) task;
		if (exp.getResult().isSuccess() && exp.getResponse().isSuccess()) {
		    this.activity.runOnUiThread(new ChannelListHideProgressRunnable(this));

			LinkedList<Channel2> channels = exp.getExplorationResult().channels;
			if (channels != null && channels.size() > 0) {
				LinkedList<Channel2> batch = new LinkedList<Channel2>();
				int count = 0;
				// Channels are taken off the front of the result list, and ones similar to the
				// user's existing data are dropped. With 40 results and 5 similar among the first
				// 20, the loop consumes 20, adds 15 and leaves 20.
				while (channels.size() > 0 && count < BATCH) {
					Channel2 ch = channels.removeFirst();
					if (!UserSession.getInstance()
							.getCurrentUserData().containsSimilar(ch)) {
						batch.add(ch);
						++count;
					}
				}
				ChannelListActivity.getListAdapter(this.activity)
						.addChannels(batch);
				// The consumed result list itself becomes the pending queue, so removeChannel
				// keeps draining it from the front.
				if (channels.size() > 0) {
					// put remaining channels back to pending queue
					ChannelListActivity.getListAdapter(this.activity)
							.setPendingChannels(channels);
				}
				ChannelListActivity.getListAdapter(this.activity)
						.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onCancel() {
	    this.activity.runOnUiThread(new ChannelListCancelRunnable(this));
	}
}
