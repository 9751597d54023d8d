/*
 * Captures a position, smooth-scroll flag and offset so the call to
 * NewsRecyclerView.onLoadStateChanged can be posted and run later with the same arguments.
 */
package unnamed;

import com.wellatro.kepu.ui.newslist.NewsRecyclerView;

public class ScrollToPositionRetryTask implements Runnable {

	final NewsRecyclerView recyclerView;
	final int position;
	final boolean smoothScroll;
	final int offset;
	
	public ScrollToPositionRetryTask(NewsRecyclerView recyclerView, int position, boolean smoothScroll, int offset) {
		this.recyclerView = recyclerView;
		this.position = position;
		this.smoothScroll = smoothScroll;
		this.offset = offset;
	}

	@Override
	public void run() {
		recyclerView.onLoadStateChanged(position, smoothScroll, offset);
	}
}
