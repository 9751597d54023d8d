/*
 * Handles the result of saving channels. Result 0 closes the activity, while any other value shows
 * a network-failure toast and leaves it open. Loading is dismissed either way.
 */
package unnamed;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.guide.PickChannelByRoleActivity;

public class ChannelSaveCallback implements OperationResultCallback {
    final PickChannelByRoleActivity activity;

    public ChannelSaveCallback(PickChannelByRoleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(int result, Channel2... channel2s) {
        if (result == 0) {
            activity.finish();
        } else {
            ToastUtil.showToastRes(R.string.network_request_failed, false);
        }

        activity.dismissLoading();
    }
}
