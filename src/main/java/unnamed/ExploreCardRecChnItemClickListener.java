/*
 * Routes taps inside a recommended-channel item by the tapped view's id. The subscribe button
 * submits the channel through NoticeSyncManager, which reports to the item's subscribeListener.
 * The channel area opens the channel list, and a document view opens its tagged NewsItem2 in
 * NewsActivity.
 */
package unnamed;

import com.wellatro.kepu.R;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.explore.card.ExploreCardRecChnItem;
import com.wellatro.kepu.ui.lists.ContentListActivity;

public class ExploreCardRecChnItemClickListener implements
		android.view.View.OnClickListener {

	final ExploreCardRecChnItem item;

	public ExploreCardRecChnItemClickListener(
			ExploreCardRecChnItem item) {
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		final int id = v.getId();
		if (id == R.id.explore_rec_subscribe) {
			// Once subscribed, further taps submit nothing, so the operation is not sent twice.
			if (!this.item.subscribed) {
				NoticeSyncManager.getInstance().submitNoticeOperation(
						"exploreV3", this.item.subscribeListener,
						this.item.data.channel);
			}

		} else if (id == R.id.explore_rec_channel) {

			ContentListActivity.launch(((Activity) this.item.getContext()),
					this.item.data.channel, 0);
			ActionTracker.trackSimpleAction( "clickExpRecChn");

		} else if (id == R.id.explore_rec_channel_doc) {
			// The tag must be a NewsItem2 or null. A null item or an empty docId ignores the tap.
			NewsItem2 newsItem2 = (NewsItem2) (v.getTag());
			if (newsItem2 != null && !TextUtils.isEmpty(newsItem2.docId)) {
				Intent intent = new Intent(this.item.getContext(),
						NewsActivity.class);
				intent.putExtra("docid", newsItem2.docId);
				intent.putExtra("source_type", 18);
				this.item.getContext().startActivity(intent);

				ActionTracker.trackSimpleAction( "clickExpRecChnDoc");

			}
		}
	}

}
