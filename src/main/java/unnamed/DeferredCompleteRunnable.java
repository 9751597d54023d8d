/*
 * Captures the state, error flag and error resource when it is created, so a later run replays
 * exactly the values of the original callback.
 */
package unnamed;

import com.wellatro.kepu.ui.newslist.NewsListView;

/**
 * Runs a load callback of NewsListView again, after the list has stopped sliding or the user
 * has stopped scrolling it.
 */
public class DeferredCompleteRunnable implements Runnable {

	final NewsListView listView;
	final int state;
	final boolean hasError;
	final int errorResId;

	public DeferredCompleteRunnable(NewsListView listView, int state, boolean hasError, int errorResId) {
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
