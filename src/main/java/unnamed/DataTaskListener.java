/*
 * Only onTaskFinished acts: it first drops the task from the list view's references, then asks the
 * view to rebuild. Child completion and cancel are ignored.
 */
package unnamed;

import com.wellatro.kepu.ui.newslist.NewsListView;

/**
 * Listener of the tasks that a NewsListView watches: a finished task is dropped from the watch
 * list and the rows are rebuilt with what it brought.
 */
public class DataTaskListener implements TaskListener {

	final NewsListView listView;

	public DataTaskListener(NewsListView listView) {
		this.listView = listView;
	}

	@Override
	public void onTaskFinished(Task task) {
		listView.removeAdRef(task);
		listView.notifyDataChanged();
	}

	@Override
	public void onChildFinished(Task task) {
	}

	@Override
	public void onCancel() {
	}
}
