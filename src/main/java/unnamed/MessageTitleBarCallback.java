package unnamed;

import com.wellatro.kepu.ui.message.MessageCenterFragmentActivity;

/**
 * Title bar callback. Its onSwipeRight hook acts as back; the other hooks do nothing.
 */
public class MessageTitleBarCallback implements LoadingDialogCallback {
    final MessageCenterFragmentActivity activity;

    public MessageTitleBarCallback(MessageCenterFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
        activity.onBackPressed();
    }

    @Override
    public void onSwipeLeft() {
    }

    @Override
    public void onDoubleTap() {
    }
}
