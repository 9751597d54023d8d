/*
 * Handles the finished channel search request for the search activity. It unregisters the task,
 * and on a zero result code refills the activity's recentWords with the returned channels. Each
 * channel is marked selected when the current user's channel list holds a similar one. The
 * callback then removes or adds the list header, depending on whether the first result matches the
 * header text, and notifies the result adapter.
 */
package unnamed;

import com.wellatro.kepu.ui.search.SearchChannelActivity;

import java.util.LinkedList;

public class SearchChannelResultCallback implements TaskListener {
    final SearchChannelActivity activity;

    public SearchChannelResultCallback(SearchChannelActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onTaskFinished(Task task) {
        activity.unregisterTask(task);

        // Any other task type or a non-zero code leaves the list, header and adapter untouched.
        if (task instanceof SearchChannelRequest && task.getResult().getCode() == 0) {
            LinkedList<Channel2> users = ((SearchChannelRequest) task).getChannels();

            activity.recentWords.clear();
            ChannelList selectedUserData = UserSession.getInstance().getCurrentUserData();
            if (users != null) {
                for (Channel2 user : users) {
                    if (selectedUserData.containsSimilar(user)) {
                        user.selected = true;
                    } else {
                        user.selected = false;
                    }
                    activity.recentWords.add(user);
                }
            }

            if (!activity.recentWords.isEmpty() && activity.headerTitle != null) {
                // When the top result's name equals the typed text ignoring case, for example
                // "News" against "news", the header that echoes the text is removed.
                if (activity.recentWords.get(0).name.equalsIgnoreCase(activity.headerTitle.getText().toString())) {
                    activity.resultList.removeHeaderView(activity.headerView);
                    activity.resultList.requestLayout();
                } else if (activity.resultList.getHeaderViewsCount() == 0) {
                    // The adapter is detached while the header is added and attached again
                    // afterwards, so the header is in place when the list is rebound.
                    activity.resultList.setAdapter(null);
                    activity.resultList.addHeaderView(activity.headerView);
                    activity.resultList.setAdapter(activity.resultAdapter);
                    activity.resultList.requestLayout();
                }
            }
            activity.resultAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onCancel() {
    }
}
