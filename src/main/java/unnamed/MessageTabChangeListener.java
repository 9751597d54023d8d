/*
 * Result listener for the message center activity; it only keeps a reference to the activity, and
 * its success and failure callbacks both do nothing.
 */
package unnamed;

import com.wellatro.kepu.ui.message.MessageCenterFragmentActivity;

public class MessageTabChangeListener implements ResultListener {
    final MessageCenterFragmentActivity activity;

    public MessageTabChangeListener(MessageCenterFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(int method) {
    }

    @Override
    public void onFailure(int errorCode) {
    }
}
