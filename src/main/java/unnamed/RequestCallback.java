/*
 * Routes each finished task of CategoryChannelListActivity to the handler for its type, then
 * redraws the channel list.
 */
package unnamed;

import com.wellatro.kepu.ui.search.CategoryChannelListActivity;

/**
 * Hands each finished request of the category list to the activity: the categories and their
 * channels, a subscription, or an unsubscription.
 */
public class RequestCallback implements TaskListener {
    final CategoryChannelListActivity activity;

    public RequestCallback(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTaskFinished(Task task) {
        // Unregistered before any handler runs, for every type of task.
        activity.unregisterTask(task);
        if (task instanceof ChannelCategories) {
            activity.onChannelListLoaded((ChannelCategories) task);
        } else if (task instanceof CreateChannelRequest) {
            activity.onSubscribeResult((CreateChannelRequest) task);
        } else if (task instanceof DeleteChannelRequest) {
            activity.onTagResult((DeleteChannelRequest) task);
        }
        // Runs for every finished task, matched or not, so the rows redraw after the handler has
        // updated the activity's state.
        activity.channelAdapter.notifyDataSetChanged();
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onCancel() {
    }
}
