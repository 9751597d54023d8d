package unnamed;

import com.wellatro.kepu.R;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;
import com.wellatro.kepu.ui.settings.ResetCityActivity;

import java.util.List;

public class ResetCityCallback implements TaskListener {
    final ResetCityActivity activity;
    final ValuePair item;

    public ResetCityCallback(ResetCityActivity activity, ValuePair item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onChildFinished(final Task task) {

    }

    @Override
    public void onTaskFinished(final Task task) {
        final SwitchLocationRequest request = (SwitchLocationRequest) task;
        if (request.getResponse().isSuccess()) {
            // Only the first channel whose id equals the activity's cid is changed. It gets the
            // city name, empties its items, sets lastUpdateTime to 2, and has its cached data
            // deleted before the user data is saved.
            final List<Channel2> notice = NoticeSyncManager.getInstance()
                    .getNoticeList();
            for (int i = 0; i < notice.size(); i++) {
                final Channel2 channel = notice.get(i);
                if (!channel.id.equals(ResetCityActivity.getCid(activity))) {
                    continue;
                } else {
                    channel.name = item.value;
                    channel.items.clear();
                    channel.lastUpdateTime = 2;
                    UserSession.getInstance().getCurrentUserData()
                            .deleteChannelCache(channel.id);
                    UserSession.getInstance().saveUserData();
                    break;
                }
            }
            // Success is tracked and home is launched even when no channel matched.
            ActionTracker.trackSimpleAction("resetCitySuccess");
            NavibarHomeActivity.launch(activity, ResetCityActivity.getCid(activity), true);
            activity.finish();
            ResetCityActivity.dismissLoadingFor(activity);

        } else {
            // Loading is dismissed first on failure so the toast is not hidden behind it.
            ResetCityActivity.dismissLoadingFor(activity);
            ActionTracker.trackSimpleAction("resetCityFailed");
            ToastUtil.showToastText(
                    activity.getString(R.string.network_unavailable_try_later),
                    false);
        }
    }

    @Override
    public void onCancel() {

    }
}
