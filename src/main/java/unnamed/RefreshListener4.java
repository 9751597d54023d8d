/*
 * Drives pull-to-refresh on a NewsListView. onRefresh logs the action, broadcasts the loading
 * intent with loading=true and asks the list's data source for a fresh first page. The same object
 * is also the Runnable posted back to the list, so run() ends the pull and broadcasts
 * loading=false.
 */
package unnamed;

import android.content.Intent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.wellatro.kepu.ui.newslist.NewsListView;

/**
 * Pull-to-refresh of a NewsListView: broadcasts loading=true and refreshes the list's source. When
 * the source refuses (a fetch is already running), the pull is ended 600 ms later and loading=false
 * is broadcast.
 */
public class RefreshListener4 implements PullToRefreshBase.OnRefreshListener<ListView>, Runnable {

	final NewsListView listView;

	public RefreshListener4(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		ActionTracker.trackAction(listView.getContext(), "refreshNewsList");
		Intent intent = new Intent("com.wellatro.kepu.newslist_loading");
		intent.putExtra("loading", true);
		listView.getContext().sendBroadcast(intent);

		// A false return means no fetch started, so nothing else would end the pull; the delayed
		// run ends it instead.
		if (!listView.getDataSource().refresh(BaseNewsList.defaultPageSize)) {
			listView.postDelayed(this, 600);
		}
	}

	@Override
	public void run() {
		listView.onRefreshComplete();
		Intent intent = new Intent("com.wellatro.kepu.newslist_loading");
		intent.putExtra("loading", false);
		listView.getContext().sendBroadcast(intent);
	}
}
