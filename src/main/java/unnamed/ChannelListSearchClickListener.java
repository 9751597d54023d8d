/*
 * Search button handler that opens the channel page with no arguments and a ChannelSearchCallback,
 * so finishing that page launches channel search.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.navibar.ChannelListActivity;

public class ChannelListSearchClickListener implements
		View.OnClickListener {
	
	final ChannelListActivity activity;

	public ChannelListSearchClickListener(ChannelListActivity activity) {
	    
	    this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChannelListActivity.openChannelPage(this.activity, null, false, new ChannelSearchCallback(this));
	}
}
