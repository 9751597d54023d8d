/*
 * When a group request completes, hides the activity's progress view and closes the activity only
 * on result code 0. On any other code it stays open.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.navibar.ChannelGroupCreateActivity;

public class CreateGroupResultCallback implements ResultCallback {
  final ChannelGroupCreateActivity activity;

  public CreateGroupResultCallback(ChannelGroupCreateActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onResult(int resultCode) {
    ChannelGroupCreateActivity.getProgressView(activity).setVisibility(View.GONE);
    if (resultCode == 0) {
      activity.finish();
    }
  }
  
}
