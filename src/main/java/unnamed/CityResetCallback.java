/*
 * Handles the reply to a location switch request built by NaviChannelFragment.requestCityReset. It
 * acts only when reset is true. On success, the notice channel with the matching id is renamed to
 * the new city, its items and cache are cleared, user data is saved, a data change is announced,
 * and the home screen is relaunched on that channel. On failure it logs the failure and shows a
 * network error toast.
 */
package unnamed;

import com.wellatro.kepu.R;

import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;

import java.util.List;

class CityResetCallback implements TaskListener {
	final NaviChannelFragment fragment;
	final String newCityName;
	final String channelId;
	final boolean reset;
	
	CityResetCallback(NaviChannelFragment fragment, boolean reset, String channelId, String newCityName) {
		this.fragment = fragment;
		this.reset = reset;
		this.channelId = channelId;
		this.newCityName = newCityName;
	}

	@Override
	public void onChildFinished(Task restRequest) {
	}

	@Override
	public void onTaskFinished(Task restRequest)
	{
		if (reset) {
			SwitchLocationRequest request = (SwitchLocationRequest) restRequest;
			if (request.getResponse().isSuccess()) {
				List<Channel2> list = NoticeSyncManager.getInstance()
						.getNoticeList();
				for (int i = 0; i < list.size(); ++i) {
					if (list.get(i).id.equals(channelId)) {
						list.get(i).name = newCityName;
						list.get(i).items.clear();
						list.get(i).lastUpdateTime = 2;
						UserSession.getInstance().getCurrentUserData()
								.deleteChannelCache(list.get(i).id);
						UserSession.getInstance().saveUserData();
						NoticeSyncManager.getInstance().onDataChanged();
						// Stops at the first matching id, so at most one channel is changed and
						// saved.
						break;
					}
				}
				ActionTracker.trackSimpleAction("resetCitySuccess");
				NavibarHomeActivity.launch(fragment.getActivity(), channelId, true);
			} else {
				ActionTracker.trackSimpleAction("resetCityFailed");
				String info = fragment.getString(R.string.network_error);
				ToastUtil.showToastText(info, false);
			}
		}
	}

	@Override
	public void onCancel() {
	}
}
