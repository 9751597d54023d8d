/*
 * Receives completion of both request kinds the adapter starts, unregisters the task and
 * dispatches by request class; for comment requests it clears isFetching first, so a later
 * fetchComments is no longer blocked.
 */
package unnamed;

class FetchCallback implements TaskListener {
    final CommentAdapter adapter;

    FetchCallback(CommentAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChildFinished(Task request) {

    }

    @Override
    public void onTaskFinished(Task request) {
        adapter.activity.unregisterTask(request);
        if (request instanceof CommentsRequest) {
            adapter.isFetching = false;
            adapter.onCommentsFetched((CommentsRequest) request);
        } else if (request instanceof RecommendAdsRequest) {
            adapter.onContentAdsFetched((RecommendAdsRequest) request);
        }
    }

    @Override
    public void onCancel() {

    }
}
