package unnamed;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

public class FeedbackPollListener implements Refreshable {
    final FeedbackMessageActivity activity;

    public FeedbackPollListener(FeedbackMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void refresh() {
        // Does nothing until the message adapter exists.
        if (FeedbackMessageActivity.getMessageAdapter(activity) != null) {
            FeedbackMessageActivity.getMessageAdapter(activity).reloadMessages();
            // Scrolls to the newest message only when unread ones arrived. Resetting the state
            // afterwards stops the next refresh from scrolling again.
            if (FeedbackMessageManager.getInstance().hasUnread()) {
                FeedbackMessageActivity.getMessageList(activity).smoothScrollToPosition(FeedbackMessageActivity.getMessageList(activity).getCount() - 1);
                FeedbackMessageManager.getInstance().setNormalState();
            }
        }
    }
}
