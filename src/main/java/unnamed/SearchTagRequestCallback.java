/*
 * Passes a finished RecommendChannelRequest to its SearchHotTagAdapter's handleSearchResult. Other
 * task types, child completions and cancellations are ignored, so a cancelled request leaves the
 * tags unchanged.
 */
package unnamed;

class SearchTagRequestCallback implements TaskListener {
    final SearchHotTagAdapter adapter;

    SearchTagRequestCallback(SearchHotTagAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onTaskFinished(Task task) {
        if (task instanceof RecommendChannelRequest) {
            adapter.handleSearchResult((RecommendChannelRequest) task);
        }
    }

    @Override
    public void onCancel() {
    }
}
