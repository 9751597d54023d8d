/*
 * Opens the bound channel when the source container is tapped, but only if a summary with a
 * non-empty id is bound.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

class ChannelOpenClickListener implements View.OnClickListener {
  final RecDocViewHolder holder;

  ChannelOpenClickListener(RecDocViewHolder helder) {
    this.holder = helder;
  }

  @Override
  public void onClick(View v) {
    if (holder.recItem != null && !TextUtils.isEmpty(holder.recItem.id))
      holder.openChannel();
  }

}
