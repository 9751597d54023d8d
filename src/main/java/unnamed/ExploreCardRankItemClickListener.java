/*
 * Opens the target of a tapped rank entry, read from the view's tag as an ExploreCardRankItem.
 * "article" goes to NewsActivity with the action as docid, "channel" to a channel list with the
 * action as its id, and "url" to a web view. Each route logs its own event.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.wellatro.kepu.ui.content.HipuWebViewActivity;
import com.wellatro.kepu.ui.content.NewsActivity;
import com.wellatro.kepu.ui.explore.card.ExploreCardRank;
import com.wellatro.kepu.ui.lists.ContentListActivity;

public class ExploreCardRankItemClickListener implements
		android.view.View.OnClickListener {

	final ExploreCardRank card;

	public ExploreCardRankItemClickListener(ExploreCardRank card) {
		this.card = card;
	}

	@Override
	public void onClick(View v) {

		Object tag = v.getTag();
		if (tag != null) {
			// Set before routing, so a tagged view with an unknown type still stops
			// ExploreCardRankRotateTask from redrawing.
			this.card.detached = true;

			// Throws ClassCastException if the tag is of any other type.
			ExploreCardRankItem item = (ExploreCardRankItem) tag;
			if ("article".equals(item.type)) {
				Intent intent = new Intent(this.card.getContext(),
						NewsActivity.class);
				intent.putExtra("docid", item.action);
				intent.putExtra("source_type", 18);
				this.card.getContext().startActivity(intent);

				ActionTracker.trackSimpleAction("clickExpRankDoc");

			} else if ("channel".equals(item.type)) {
				Channel2 channel = new Channel2();
				channel.id = item.action;

				ContentListActivity.launch((Activity) this.card.getContext(),
						channel, 0);

				ActionTracker.trackSimpleAction("clickExpRankChn");

			} else if ("url".equals(item.type)) {
				Intent intent = new Intent(this.card.getContext(),
						HipuWebViewActivity.class);
				intent.putExtra("url", item.action);
				this.card.getContext().startActivity(intent);

				ActionTracker.trackSimpleAction("clickExpRankLink");

			}
		}

	}

}
