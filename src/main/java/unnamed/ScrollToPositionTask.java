package unnamed;

import com.wellatro.kepu.ui.newslist.NewsRecyclerView;

/**
 * Holds the arguments of a load callback so that NewsRecyclerView can run it again later.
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
		recyclerView.onLoadStateChanged(position, smoothScroll, offset);
	}
	
}
