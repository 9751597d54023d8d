/*
 * Receives the result of saving an edited group. The progress dialog is closed for every result,
 * but the edit screen finishes only on result code 0.
 */
package unnamed;

import com.wellatro.kepu.ui.navibar.ChannelGroupEditActivity;

public class ChannelGroupEditFinishListener implements ResultCallback {

	final ChannelGroupEditActivity activity;

	public ChannelGroupEditFinishListener(ChannelGroupEditActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onResult(int resultCode) {

		ChannelGroupEditActivity.closeProgressDialog(this.activity);

		if (resultCode == 0) {
			this.activity.finish();
		}
	}
}
