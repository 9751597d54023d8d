/*
 * The news list's scroll listener. Each onScroll first updates the sticky header, then decides
 * whether to ask the data source for another page.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.kepu.ui.newslist.NewsListView;

/**
 * Keeps the sticky date header in step with the rows, and loads the next page when the list is
 * scrolled to within two rows of its end.
 */
public class ScrollListener implements AbsListView.OnScrollListener {

	final NewsListView listView;

	public ScrollListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (listView.headerView != null) {
			listView.refreshVisibleHeader();
		}
		BaseNewsList dataSource = listView.getDataSource();
		// With no source, no items or nothing on screen, there is nothing to page.
		if (dataSource == null || dataSource.isEmpty() || visibleItemCount == 0) {
			return;
		}
		// The first rows never trigger a load, so an almost empty list does not page at once.
		if (firstVisibleItem + visibleItemCount > totalItemCount - 2 && firstVisibleItem > 2
				&& !dataSource.isNoMoreRecords()) {
			// Example: 30 items with rows 26 to 29 visible (first 26, count 4) gives 30 > 28 and
			// 26 > 2, so the next page loads unless the source has no more records.
			dataSource.loadNextPage();
		}
	}
}
