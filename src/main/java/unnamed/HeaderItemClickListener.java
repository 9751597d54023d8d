/*
 * Handles taps on header carousel pages. The tapped page's tag holds its header item, and the
 * item's type decides whether to open an article, a channel list or a web page; each choice
 * records its own tracked action.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.explore.card.ExploreCardHeader;
import com.wellatro.kepu.ui.lists.ContentListActivity;

public class HeaderItemClickListener implements View.OnClickListener {
	final ExploreCardHeader header;

	public HeaderItemClickListener(ExploreCardHeader header) {
		this.header = header;
	}

	@Override
	public void onClick(View v) {
		ExploreCardHeaderItem item = (ExploreCardHeaderItem) v.getTag();
		// A page with no bound item or action ignores the tap, and so does any type other than the
		// three below.
		if (item == null || item.action == null) {
			return;
		}
		
		if ("article".equals(item.type)) {
			Intent intent = new Intent(header.getContext(), NewsActivity.class);
			intent.putExtra("docid", item.action);
			intent.putExtra("source_type", 18);
			header.getContext().startActivity(intent);
			
			ActionTracker.trackSimpleAction("clickExpHeaderDoc");
		} else if ("channel".equals(item.type)) {
			// The channel is opened from a minimal Channel2 built from the item, with the prefix
			// as its name; the cast needs the header's context to be an Activity.
			Channel2 news = new Channel2();
			news.id = item.action;
			news.name = item.prefix;
			news.image = item.image;
			ContentListActivity.launch((Activity)header.getContext(), news, 0);

			ActionTracker.trackSimpleAction("clickExpHeaderChn");
		} else if ("url".equals(item.type)) {
			Intent intent = new Intent(header.getContext(), HipuWebViewActivity.class);
			intent.putExtra("url", item.action);
			header.getContext().startActivity(intent);
			
			ActionTracker.trackSimpleAction("clickExpHeaderLink");
		}
	}
}
