package unnamed;

import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

/**
 * Maps the swipe callbacks onto slideChannel. onSwipeRight passes false and
 * onSwipeLeft passes true. Both track selectRoleSwipe.
 */
public class RoleSwipeListener implements LoadingDialogCallback {
    final PickChannelByRoleActivity activity;

    public RoleSwipeListener(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSwipeRight() {
        activity.slideChannel(false);
        ActionTracker.trackSimpleAction("selectRoleSwipe");
    }

    @Override
    public void onSwipeLeft() {
        activity.slideChannel(true);
        ActionTracker.trackSimpleAction("selectRoleSwipe");
    }

    @Override
    public void onDoubleTap() {
    }
}
