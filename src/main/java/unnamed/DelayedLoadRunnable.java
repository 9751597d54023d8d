/*
 * The detached flag is read when the runnable runs, not when it is posted, so a list detached in
 * between starts nothing.
 */
package unnamed;

import com.wellatro.kepu.ui.newslist.NewsListView;

/**
 * Starts the content that setParams deferred ("loadContentWhenInit" false), unless the list has
 * been detached meanwhile.
 */
public class DelayedLoadRunnable implements Runnable {

	final NewsListView listView;

	public DelayedLoadRunnable(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void run() {
		if (!listView.detached) {
			listView.enableContentLoading();
		}
	}
}
