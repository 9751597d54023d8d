/*
 * Carries the location dialog's arguments to requestCityReset. Positive calls it with reset false,
 * so only the channel id is sent and the reply is ignored. Negative calls it with reset true,
 * sending the new city. Each then dismisses the dialog and logs the choice.
 */
package unnamed;

import android.app.Dialog;

class LocationSwitchListener implements DialogActionListener2 {
	final NaviChannelFragment fragment;
	final String cityLabel;
	final String channelId;
	final String cityName;
	final String cityCode;
	
	LocationSwitchListener(NaviChannelFragment fragment, String cityLabel, String channelId, String cityName, String cityCode) {
		this.fragment = fragment;
		this.cityLabel = cityLabel;
		this.channelId = channelId;
		this.cityName = cityName;
		this.cityCode = cityCode;
	}
	
	@Override
	public void onPositive(Dialog dialog) {
		fragment.requestCityReset(false, cityLabel, channelId, cityName, cityCode);
		dialog.dismiss();
		ActionTracker.trackSimpleAction("locationSwitchNo");
	}
	
	@Override
	public void onNegative(Dialog dialog) {
		fragment.requestCityReset(true, cityLabel, channelId, cityName, cityCode);
		dialog.dismiss();
		ActionTracker.trackSimpleAction("locationSwitchYes");
	}
}
