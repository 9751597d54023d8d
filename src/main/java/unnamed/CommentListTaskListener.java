package unnamed;

import android.view.View;

/**
 * Handles completion of the reply requests started by CommentListAdapter.loadMore, restores the
 * adapter's more-row and load budget on success, and forwards every result to the adapter's
 * replyCallback.
 */
class CommentListTaskListener implements TaskListener
{
    final CommentListAdapter adapter;

    CommentListTaskListener(CommentListAdapter adapter)
    {
        this.adapter = adapter;
    }

    @Override
    public void onChildFinished(Task child)
    {
    }

    @Override
    public void onTaskFinished(Task task)
    {
        // The task is always unregistered, even when no callback is set and nothing else happens.
        adapter.activity.unregisterTask(task);
        if (adapter.replyCallback != null)
        {
            // The cast relies on this listener being attached only to the CommentRepliesRequest
            // built in loadMore.
            CommentRepliesRequest request = (CommentRepliesRequest) task;
            // Success needs both the transport result and the server response to report success.
            boolean success = request.getResult().isSuccess() && request.getResponse().isSuccess();
            if (success)
            {
                if (adapter.loadingBar != null)
                    adapter.loadingBar.setVisibility(View.GONE);
                if (adapter.moreView != null)
                    adapter.moreView.setVisibility(View.VISIBLE);
                adapter.pendingLoads = 4;
            }
            // Called even on failure, so the callback must inspect the request.
            adapter.replyCallback.onFetched(request);
        }
    }

    @Override
    public void onCancel()
    {
    }
}
