/*
 * Delayed task that jumps the message list to its last item, reaching the list through the touch
 * listener's activity.
 */
package unnamed;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

class FeedbackScrollToBottomRunnable implements Runnable {
    final FeedbackListTouchListener listener;

    FeedbackScrollToBottomRunnable(FeedbackListTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.activity.messageList.setSelection(listener.activity.messageList.getCount()-1);
    }
}
