/*
 * Click handler shared by the channel rows. It reads the channel from the clicked view's tag and
 * starts either a delete or a create request. Both requests report to the activity's
 * requestListener.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.search.CategoryChannelListActivity;

/**
 * The subscribe tab of a channel row (the row's channel is its tag): subscribes to a channel the
 * user does not have, and unsubscribes from one the user has.
 */
public class TabClickListener implements View.OnClickListener {
    final CategoryChannelListActivity activity;

    public TabClickListener(CategoryChannelListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Channel2 channel = (Channel2) v.getTag();
        // A view without a channel tag does nothing.
        if (channel == null) {
            return;
        }
        // The activity's current subscription state picks the request, so the tab toggles.
        if (activity.isSubscribed(channel)) {
            DeleteChannelRequest request = new DeleteChannelRequest(activity.requestListener);
            request.addDeletedChannel(channel.id);
            // Registered before tryStart, so the activity already holds the task when
            // RequestCallback unregisters it on finish.
            activity.registerTask(request);
            request.tryStart();
            ActionTracker.trackSimpleAction("categoryChnUnsubscribe");
        } else {
            CreateChannelRequest request = new CreateChannelRequest(activity.requestListener);
            request.setChannelIds(new String[] { channel.id }, "categoryChnList");
            activity.registerTask(request);
            request.tryStart();
            // Tracked with a count of 1, for the one channel, and with the same source name passed
            // to setChannelIds.
            ActionTracker.trackCreateChannel(activity, 1, "categoryChnList");
        }
    }
}
