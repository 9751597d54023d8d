/*
 * Hides the progress view when a request completes. On result 0 it finishes the activity. Before
 * that, if isCreatingDefaultGroup is set and the group id is "g0" or "g1", it takes that entry out
 * of the user's channel list and opens NavibarHomeActivity on the first remaining channel. It
 * opens the second instead when the first is "g0" or "g1" and more than two channels remain.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.navibar.ChannelGroupCreateActivity;
import com.wellatro.kepu.ui.navibar.NavibarHomeActivity;

import java.util.List;

public class DeleteGroupResultCallback implements ResultCallback {
  final ChannelGroupCreateActivity activity;

  public DeleteGroupResultCallback(ChannelGroupCreateActivity activity) {
    this.activity = activity;
  }
  
  @Override
  public void onResult(int resultCode) {
    ChannelGroupCreateActivity.getProgressView(activity).setVisibility(View.GONE);
    if (resultCode == 0) {
      if (ChannelGroupCreateActivity.isCreatingDefaultGroup(activity)) {
        if (ChannelGroupCreateActivity.getGroupId(activity).equals("g0")
            || ChannelGroupCreateActivity.getGroupId(activity).equals("g1")) {
          List<Channel2> notices =
              UserSession.getInstance().getCurrentUserData().getChannels();
          for (int index = 0; index < notices.size(); index++) {
            Channel2 current = notices.get(index);
            if (current.id.equals(ChannelGroupCreateActivity.getGroupId(activity))) {
              notices.remove(index);
              // Example: deleting g0 from [g0, g1, x, y] leaves [g1, x, y]; the first is g1 and
              // the size 3 is above 2, so x opens. Deleting g1 from [g0, g1, x] leaves [g0, x];
              // the size is 2, so g0 opens.
              Channel2 defaultNotice = notices.get(0);
              if (("g0".equals(defaultNotice.id) || "g1".equals(defaultNotice.id))
                  && notices.size() > 2) {
                defaultNotice = notices.get(1);
              }
              NavibarHomeActivity.launch(activity, defaultNotice.id, true);
              break;
            }
          }
        }
      }
      activity.finish();
    }
  }
}
