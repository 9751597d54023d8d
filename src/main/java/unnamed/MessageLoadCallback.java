/*
 * Task listener for the message fetch. When a MessageList task finishes it ends the
 * pull-to-refresh state and hides the loading view. Only if both the task result and the server
 * response succeed does it mark messages loaded, reload the fragment's cursor and tell the host
 * that the messages were viewed.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.HipuApplication;

class MessageLoadCallback implements TaskListener {
    final MessageListFragment fragment;

    MessageLoadCallback(MessageListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCancel() {
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onTaskFinished(Task task) {
        if (task instanceof MessageList) {
            fragment.listView.onRefreshComplete();
            // The loading UI is reset whether or not the fetch succeeded.
            fragment.loadingView.setVisibility(View.GONE);

            MessageList messageTask = (MessageList) task;
            if (messageTask.getResult().isSuccess() && messageTask.getResponse().isSuccess()) {
                HipuApplication.getInstance().messagesLoaded = true;
                fragment.reloadCursor();
                fragment.callback.onMessagesViewed();
            }
        }
    }
}
