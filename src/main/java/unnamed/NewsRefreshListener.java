/*
 * Starts a pull-to-refresh of a NewsRecyclerView's data source and announces it with a loading
 * broadcast.
 */
package unnamed;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.wellatro.kepu.ui.newslist.NewsRecyclerView;

public class NewsRefreshListener implements OnRefreshListener<RecyclerView> {

	final NewsRecyclerView recyclerView;
	
	public NewsRefreshListener(NewsRecyclerView recyclerView) {
		this.recyclerView = recyclerView;
	}

	/**
	 * Tells the before-refresh listener and broadcasts loading=true before refreshing. If refresh
	 * returns false, RefreshCompleteTask ends the pull after 600 ms; otherwise mUseCache is turned
	 * off.
	 */
	@Override
	public void onRefresh(final PullToRefreshBase<RecyclerView> refreshView) {
		if(recyclerView.getBeforeRefreshListener() != null){
			recyclerView.getBeforeRefreshListener().onBeforeRefresh();
		}
		
		// Listeners on the loading action get loading=true here; RefreshCompleteTask later sends
		// loading=false on the same action.
		ActionTracker.trackAction(recyclerView.getContext(), "refreshNewsList");
		Intent intent = new Intent("com.wellatro.kepu.newslist_loading");
		intent.putExtra("loading", true);
		recyclerView.getContext().sendBroadcast(intent);
		
		if (!recyclerView.getDataSource().refresh(BaseNewsList.defaultPageSize)) {
			recyclerView.postDelayed(new RefreshCompleteTask(this), 600);
		} else {
			// This path schedules no RefreshCompleteTask, so this class neither ends the pull nor
			// sends loading=false for it.
			recyclerView.mUseCache  = false;
		}
	}
}
