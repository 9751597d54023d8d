package unnamed;

import com.wellatro.kepu.ui.settings.FeedbackMessageActivity;

class FeedbackScrollToBottomRunnable implements Runnable {
    final FeedbackListTouchListener listener;

    FeedbackScrollToBottomRunnable(FeedbackListTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // setSelection jumps to the last message without animation.
        FeedbackMessageActivity.getMessageList(listener.activity).setSelection(FeedbackMessageActivity.getMessageList(listener.activity).getCount()-1);
    }
}
