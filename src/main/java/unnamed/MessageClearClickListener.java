/*
 * Click listener that ignores the clicked view and clears messages through the message center
 * activity's static helper.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.message.MessageCenterFragmentActivity;

public class MessageClearClickListener implements View.OnClickListener {
    final MessageCenterFragmentActivity activity;

    public MessageClearClickListener(MessageCenterFragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MessageCenterFragmentActivity.clearMessages(activity);
    }
}
