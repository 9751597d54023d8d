/*
 * Handles completion of the role-channel request. If the response succeeds and allChannelsValid
 * passes, the initial role is shown. Otherwise a network-failure toast appears and the activity
 * finishes. Loading is dismissed in both cases.
 */
package unnamed;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class RoleRequestCallback implements TaskListener {
    final PickChannelByRoleActivity activity;

    public RoleRequestCallback(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildFinished(Task task) {
    }

    @Override
    public void onTaskFinished(Task task) {
        SocialRoleChannelRequest request = (SocialRoleChannelRequest) task;
        boolean success = false;
        if (request.getResponse().isSuccess()) {
            // channels is replaced before validation, so the activity holds the new groups even
            // when validation fails.
            activity.channels = request.getRoleGroups();
            success = activity.allChannelsValid();
        }

        if (success) {
            activity.showInitialRole();
        } else {
            ToastUtil.showToastRes(R.string.network_request_failed, false);
            activity.finish();
        }

        activity.dismissLoading();
    }

    @Override
    public void onCancel() {
    }
}
