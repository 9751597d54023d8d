/*
 * Ends the pull-to-refresh on the listener's recycler view and broadcasts loading=false, pairing
 * with the loading=true sent in NewsRefreshListener.onRefresh.
 */
package unnamed;

import android.content.Intent;

class RefreshCompleteTask implements Runnable {
	
	final NewsRefreshListener refreshListener;
	
  RefreshCompleteTask(NewsRefreshListener refreshListener) {
	this.refreshListener = refreshListener;
  }
	
  public void run() {
	refreshListener.recyclerView.onRefreshComplete();
    Intent intent = new Intent("com.wellatro.kepu.newslist_loading");
    intent.putExtra("loading", false);
    refreshListener.recyclerView.getContext().sendBroadcast(intent);
  }
}
