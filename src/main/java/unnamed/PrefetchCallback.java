/*
 * Logs the outcome of one web-content fetch, then continues prefetching from the item after the
 * manager's current index, whether or not the fetch succeeded. This chain of callbacks and
 * PrefetchTask2 runs is what walks through the manager's list.
 */
package unnamed;

class PrefetchCallback implements TaskListener {
    final PrefetchTask2 owner;
    final NewsItem2 news;

    PrefetchCallback(PrefetchTask2 parent, NewsItem2 lastOne) {
        owner = parent;
        news = lastOne;
    }

    @Override
    public void onTaskFinished(Task task) {
        // The cast assumes the finished task is a WebContentTask.
        WebContentTask htask = (WebContentTask) task;
        if (htask.getResponse().isSucceeded()) {
            Logger2.d(PrefetchManager.TAG, "fetch successfull docid = " + news.docId);
        } else {
            Logger2.d(PrefetchManager.TAG, "fetch failed docid = " + news.docId
                    + " err = " + htask.getResponse().getError());
        }
        // repeat the same to next one
        owner.host.prefetchFrom(owner.host.currentIndex + 1);
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onCancel() {
    }
}
