/*
 * Toggles the thumbs-down state of the bound item, and ignores taps while the item is thumbed up.
 * Otherwise it tracks a thumb down or a cancel, starts a ThumbsDownNews request, moves downCount
 * by one, saves the new ThumbState, flips isDown and redraws.
 */
package unnamed;

import android.view.View;

class ThumbDownClickListener implements View.OnClickListener {

  final ThumbViewHolder holder;

  ThumbDownClickListener(ThumbViewHolder helder) {
    this.holder = helder;
  }

  @Override
  public void onClick(View v) {
    if (!holder.item.isUp) {
      if (holder.item.isDown) {
        ActionTracker.trackThumbDownCancel(holder.item.docId, holder.item.channelId, holder.item.meta);
      } else {
        ActionTracker.trackThumbDown(holder.item.docId, holder.item.channelId, holder.item.meta);
      }
      // The same request type is sent both for a new thumb down and for a cancel.
      new ThumbsDownNews(holder.item.docId, holder.item.meta, new ThumbDownCallback(this), null).tryStart();
      if (holder.item.isDown) {
        holder.item.downCount--;
        holder.saveThumb(holder.item.docId, ThumbState.NO_THUMB);
      } else {
        holder.item.downCount++;
        holder.saveThumb(holder.item.docId, ThumbState.THUMB_DOWN);
      }
      // The flip comes last because the branches above decide by the old isDown value.
      holder.item.isDown = !holder.item.isDown;
      holder.updateThumbDown();
    }
  }
}
