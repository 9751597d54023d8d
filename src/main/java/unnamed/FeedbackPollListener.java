/*
 * Refresh hook that reloads the message cursor. When the auto-refresh manager reports unread
 * items, it also scrolls to the last message and clears the unread flag.
 */
package unnamed;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

public class FeedbackPollListener implements Refreshable {
    final FeedbackMessageActivity activity;

    public FeedbackPollListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refresh() {
        // Does nothing until the adapter exists.
        if (activity.messageAdapter != null) {
            activity.messageAdapter.reloadCursor();
            if (AutoRefreshManager.getInstance().hasUnread()) {
                activity.messageList.smoothScrollToPosition(activity.messageList.getCount() - 1);
                AutoRefreshManager.getInstance().clearUnread();
            }
        }
    }
}
