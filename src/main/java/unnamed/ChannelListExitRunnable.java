/*
 * Runs when the channel list screen exits. It clears the exiting flag, returns to the home screen
 * on a chosen channel and closes this screen.
 */
package unnamed;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;

public class ChannelListExitRunnable implements Runnable {

	final ChannelListActivity activity;

	final String channelId;
	final boolean refresh;

	public ChannelListExitRunnable(ChannelListActivity activity,
			String channelId, boolean refresh) {

		this.activity = activity;

		this.channelId = channelId;
		this.refresh = refresh;
	}

	@Override
	public void run() {

		ChannelListActivity.setExiting(this.activity, false);

		String channel = this.channelId;
		// Without an explicit channel, the grid's currently selected channel is opened.
		if (channel == null) {
			channel = ChannelListActivity.getGridAdapter(
					this.activity).getCurrentSelectedId();
		}
        // Refreshes when asked to or when the group changed; the non-short-circuit | evaluates
        // both, giving the same result as ||.
        boolean reallyRefresh = refresh | ChannelListActivity.isGroupChanged(this.activity);
		NavibarHomeActivity.launch(this.activity, channel, reallyRefresh);
		this.activity.finish();
		// Called right after finish so it applies to this closing transition; 0 means no enter
		// animation.
		this.activity.overridePendingTransition(0, 2130968597);
	}
}
