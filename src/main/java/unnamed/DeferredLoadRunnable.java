package unnamed;

import com.wellatro.kepu.ui.newslist.NewsListView;

/**
 * Same call and arguments as DeferredCompleteRunnable, kept as its own Runnable type: the retry
 * made while the user is still scrolling the list.
 */
public class DeferredLoadRunnable implements Runnable {

	final NewsListView listView;
	final int state;
	final boolean hasError;
	final int errorResId;

	public DeferredLoadRunnable(NewsListView listView, int state, boolean hasError, int errorResId) {
		this.listView = listView;
		this.state = state;
		this.hasError = hasError;
		this.errorResId = errorResId;
	}

	@Override
	public void run() {
		listView.onLoadStateChanged(state, hasError, errorResId);
	}
}
