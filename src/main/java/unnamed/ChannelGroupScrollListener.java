/*
 * Calls ChannelGroupCreateActivity.dismissKeyboard on every scroll-state change of the list,
 * including the change back to idle. Position updates in onScroll are ignored.
 */
package unnamed;

import android.widget.AbsListView;

import com.wellatro.kepu.ui.navibar.ChannelGroupCreateActivity;

public class ChannelGroupScrollListener implements AbsListView.OnScrollListener {

  final ChannelGroupCreateActivity activity;
  
  public ChannelGroupScrollListener(ChannelGroupCreateActivity owner) {
    this.activity = owner;
  }
  
  @Override
  public void onScrollStateChanged(AbsListView view, int scrollState) {
    ChannelGroupCreateActivity.dismissKeyboard(this.activity);
  }

  @Override
  public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
      int totalItemCount) {
  }
}
