package unnamed;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

/**
 * A failed response or an invalid channel set shows a network error and finishes the activity.
 * Otherwise the current channel is shown.
 */
public class RoleRequestCallback implements TaskListener {
    final PickChannelByRoleActivity activity;

    public RoleRequestCallback(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildFinished(BackgroundTask task) {
    }

    @Override
    public void onTaskFinished(BackgroundTask task) {
        // The listener must only be attached to a SocialRoleChannelRequest, or this cast throws.
        SocialRoleChannelRequest request = (SocialRoleChannelRequest) task;
        boolean success = false;
        if (request.getResponse().isSuccess()) {
            PickChannelByRoleActivity.setChannels(activity, request.reportSampledLatency());
            success = PickChannelByRoleActivity.isAllChannelsValid(activity);
        }

        if (success) {
            PickChannelByRoleActivity.showCurrentChannel(activity);
        } else {
            ToastUtil.showToastRes(R.string.network_request_failed, false);
            activity.finish();
        }

        // The loading dialog is dismissed on both paths, including after finish().
        PickChannelByRoleActivity.dismissLoadingFromActivity(activity);
    }

    @Override
    public void onCancel() {
    }
}
