/*
 * When the subscribe button is tapped on a channel that is not yet selected, this sends a
 * subscribe request with the activity's actionSrc and tracks it. ChannelSubscribeCallback later
 * marks the channel selected. Taps on a selected channel do nothing.
 */
package unnamed;

import android.view.View;

class SubscribeClickListener implements View.OnClickListener {
  final RecDocViewHolder holder;

  SubscribeClickListener(RecDocViewHolder helder) {
    this.holder = helder;
  }

  @Override
  public void onClick(View v) {
    if (!holder.recItem.selected) {
      Channel2 nt = holder.recItem.toChannel();
      
      NoticeSyncManager nsm = NoticeSyncManager.getInstance();
      nsm.submitNoticeOperation(holder.activity.actionSrc,
          new ChannelSubscribeCallback(this), nt);
      ActionTracker.trackActionWithSource(holder.activity, "createChannel", "articlebottom");
    }
  }

}
