package unnamed;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

/**
 * Maps the swipe callbacks onto slideChannel. registerTopReceiver passes false and
 * unregisterTopReceiver passes true. Both track selectRoleSwipe.
 */
public class RoleSwipeListener implements LoadingDialogCallback {
    final PickChannelByRoleActivity activity;

    public RoleSwipeListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void registerTopReceiver() {
        activity.slideChannel(false);
        ActionTracker.trackSimpleAction("selectRoleSwipe");
    }

    @Override
    public void unregisterTopReceiver() {
        activity.slideChannel(true);
        ActionTracker.trackSimpleAction("selectRoleSwipe");
    }

    @Override
    public void onDismiss() {
    }
}
