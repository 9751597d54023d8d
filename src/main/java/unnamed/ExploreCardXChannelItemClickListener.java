/*
 * Shared by an explore channel item and its action button. A tap on the item opens its channel. A
 * tap on the action button submits itemData through NoticeSyncManager with the item's
 * dataCallback, which later refreshes the button, and logs a create-channel event.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.view.View;

import com.wellatro.kepu.ui.explore.card.ExploreCardXChannelItem;
import com.wellatro.kepu.ui.lists.ContentListActivity;

public class ExploreCardXChannelItemClickListener implements
		android.view.View.OnClickListener {

	final ExploreCardXChannelItem item;

	public ExploreCardXChannelItemClickListener(
			ExploreCardXChannelItem item) {
		this.item = item;
	}


	@Override
	public void onClick(View v) {
		// A tap on the item itself opens the channel. Without itemData it falls through to the
		// action-button check.
		if (v == this.item && this.item.itemData != null) {

			ContentListActivity.launch((Activity) this.item.getContext(),
					this.item.itemData, 0);
			ActionTracker.trackActionWithSource(this.item.getContext(),
					"clickExploreXChannel", "exploreV3");

		} else if (v.getId() == R.id.action_button) {
			NoticeSyncManager.getInstance().submitNoticeOperation("exploreV3",
					this.item.dataCallback, this.item.itemData);
			ActionTracker.trackCreateChannel(this.item.getContext(), 1,
					"exploreV3");
		}

	}
	
}
