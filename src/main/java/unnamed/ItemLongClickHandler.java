/*
 * Long-click listener for a NewsListView that, unlike the tap handler, accepts any CardItem with a
 * NewsItem2 payload whatever its item type.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.wellatro.kepu.ui.newslist.NewsListView;

/**
 * Long press on a news row: opens the news with its comments in view.
 */
public class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {

	final NewsListView listView;

	public ItemLongClickHandler(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item instanceof CardItem && ((CardItem) item).payload instanceof NewsItem2) {
			listView.openNewsItemScrolled((CardItem) item, true, false);
			// Returning true consumes the long press so no click follows; other rows return false
			// and the event continues.
			return true;
		}
		return false;
	}
}
