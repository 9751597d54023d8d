package unnamed;

import com.wellatro.kepu.ui.newslist.NewsRecyclerView;

/**
 * Holds fixed scrollToPosition arguments so the call can run later as a Runnable.
 */
public class ScrollToPositionTask implements Runnable {
	
	final NewsRecyclerView recyclerView;
	final int position;
	final boolean smoothScroll;
	final int offset;
	
	public ScrollToPositionTask(NewsRecyclerView recyclerView, int position, boolean smoothScroll, int offset) {
		this.recyclerView = recyclerView;
		this.position = position;
		this.smoothScroll = smoothScroll;
		this.offset = offset;
	}

	@Override
	public void run() {
		recyclerView.scrollToPosition(position, smoothScroll, offset);
	}
	
}
