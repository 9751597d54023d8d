/*
 * Runnable that logs and then scrolls the recycler view vertically by offset pixels. offset is a
 * relative distance passed to scrollBy, not an adapter position.
 */
package unnamed;

import com.wellatro.kepu.ui.widgets.NewsContentRecyclerView;

public class ScrollToPositionRunnable implements Runnable {

	final NewsContentRecyclerView recyclerView;
	final int offset;

	public ScrollToPositionRunnable(NewsContentRecyclerView recyclerView, int offset) {
		super();
		this.recyclerView = recyclerView;
		this.offset = offset;
	}

	@Override
	public void run() {
		Logger2.e(NewsContentRecyclerView.getLogTag(), "Scroll to last position:" + offset);
		recyclerView.scrollBy(0, offset);
	}

}
