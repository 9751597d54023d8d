package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.message.MessageCenterFragmentActivity;

public class MessageFirstTabClickListener implements View.OnClickListener {
    final MessageCenterFragmentActivity activity;

    public MessageFirstTabClickListener(MessageCenterFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the message fragment and hides its badge. currentTab must be set before
     * refreshTabStyles so the right tab is highlighted.
     */
    @Override
    public void onClick(View v) {
        MessageCenterFragmentActivity.openMessageTab(activity);
        activity.currentTab = activity.messageTab;
        MessageCenterFragmentActivity.refreshTabStyles(activity);
        activity.messageBadge.setVisibility(View.INVISIBLE);
    }
}
