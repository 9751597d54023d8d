/*
 * Scrolls a NewsRecyclerView to a position with a fixed offset of 10 pixels; its layout manager
 * must be a StaggeredGridLayoutManager, or the cast in run throws.
 */
package unnamed;

import android.support.v7.widget.StaggeredGridLayoutManager;

import com.wellatro.kepu.ui.newslist.NewsRecyclerView;

public class StaggeredScrollTask implements Runnable {
	
	final NewsRecyclerView recyclerView;
	final int position;
	
	public StaggeredScrollTask(NewsRecyclerView recyclerView, int position) {
		this.recyclerView = recyclerView;
		this.position = position;
	}

	@Override
	public void run() {
	   // Positions of 1 or less map to 0: position 1 scrolls to 0, while position 5 stays 5.
	   int n = (position > 1) ? position : 0;
	   ((StaggeredGridLayoutManager) recyclerView.getRefreshableView().getLayoutManager()).scrollToPositionWithOffset(n, 10);
	}
}
