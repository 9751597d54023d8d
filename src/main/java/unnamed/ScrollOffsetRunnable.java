/*
 * Runnable that scrolls the recycler view down by the amount NewsContentRecyclerView.getScrollTop
 * returns for it. It then calls unlockAddressBarOf on it, in that order.
 */
package unnamed;

import com.wellatro.kepu.ui.widgets.NewsContentRecyclerView;

public class ScrollOffsetRunnable implements Runnable {

	final NewsContentRecyclerView recyclerView;

	public ScrollOffsetRunnable(NewsContentRecyclerView recyclerView) {
		super();
		this.recyclerView = recyclerView;
	}

	@Override
	public void run() {
		recyclerView.scrollBy(0, NewsContentRecyclerView.getScrollTop(recyclerView));
		NewsContentRecyclerView.unlockAddressBarOf(recyclerView);
	}

}
