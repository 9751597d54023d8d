/*
 * Click listener for a NewsListView: a tapped row opens as news only when it is a CardItem of type
 * NEWS or NEWSLIST with a NewsItem2 payload, and every other row is ignored here.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.ui.newslist.NewsListView;

/**
 * Opens the news of a tapped news row or a card's story row. Rows of other kinds handle their own taps.
 */
public class ItemClickHandler implements AdapterView.OnItemClickListener {

	final NewsListView listView;

	public ItemClickHandler(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// getItemAtPosition skips the list's header views.
		Object item = parent.getItemAtPosition(position);
		if (item instanceof CardItem) {
			CardItem card = (CardItem) item;
			if ((card.itemType == CardType2.NEWS || card.itemType == CardType2.NEWSLIST)
					&& card.payload instanceof NewsItem2) {
				// Opens through openNewsItem with false, where the long-press path uses
				// openNewsItemScrolled.
				listView.openNewsItem(card, false);
			}
		}
	}
}
