package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.message.MessageCenterFragmentActivity;

public class MessageSecondTabClickListener implements View.OnClickListener {
    final MessageCenterFragmentActivity activity;

    public MessageSecondTabClickListener(MessageCenterFragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows the notice fragment and hides its badge. currentTab must be set before refreshTabStyles
     * so the right tab is highlighted.
     */
    @Override
    public void onClick(View v) {
        MessageCenterFragmentActivity.openNoticeTab(activity);
        activity.currentTab = activity.noticeTab;
        MessageCenterFragmentActivity.refreshTabStyles(activity);
        activity.noticeBadge.setVisibility(View.INVISIBLE);
    }
}
