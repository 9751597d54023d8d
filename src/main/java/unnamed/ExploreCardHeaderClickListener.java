/*
 * Handles taps on an explore header page by reading the ExploreCardHeaderItem stored as the view's
 * tag and routing on its type. "article" opens NewsActivity with the action as docid, "channel"
 * opens a channel list built from the item's action, prefix and image, and "url" opens a web view
 * on the action. Each route logs its own tracker event. Other types, and views with no tag or no
 * action, do nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.explore.card.ExploreCardHeaderV4;
import com.wellatro.kepu.ui.lists.ContentListActivity;

public class ExploreCardHeaderClickListener implements
		android.view.View.OnClickListener {

	final ExploreCardHeaderV4 header;

	public ExploreCardHeaderClickListener(ExploreCardHeaderV4 header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {

		// The tag is set by ExploreCardHeaderPagerAdapter.instantiateItem. A page built from a
		// null item has no tag.
		ExploreCardHeaderItem item = (ExploreCardHeaderItem) v.getTag();
		if (item != null && item.action != null) {
			if ("article".equals(item.type)) {
				Intent intent = new Intent(header.getContext(),
						NewsActivity.class);
				intent.putExtra("docid", item.action);
				intent.putExtra("source_type", 18);
				header.getContext().startActivity(intent);

				ActionTracker.trackSimpleAction("clickExpHeaderDoc");
			} else if ("channel".equals(item.type)) {
				Channel2 channel = new Channel2();
				channel.id = item.action;
				channel.name = item.prefix;
				channel.image = item.image;

				// This cast requires the header's context to be an Activity.
				ContentListActivity.launch((Activity) header.getContext(),
						channel, 0);

				ActionTracker.trackSimpleAction("clickExpHeaderChn");

			} else if ("url".equals(item.type)) {
				Intent intent = new Intent(header.getContext(),
						HipuWebViewActivity.class);
				intent.putExtra("url", item.action);
				header.getContext().startActivity(intent);

				ActionTracker.trackSimpleAction("clickExpHeaderLink");

			}
		}

	}

}
