/*
 * Click handler that opens the channel page with no arguments and a ChannelCreateCallback, so
 * finishing that page starts group creation.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

public class ChannelListCreateClickListener implements
		View.OnClickListener {

	final ChannelListActivity activity;

	public ChannelListCreateClickListener(ChannelListActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		ChannelListActivity.openChannelPage(this.activity, null, false, new ChannelCreateCallback(this));
	}
}
