/*
 * Toggles the thumbs-up state of the bound item, and ignores taps while the item is thumbed down.
 * Otherwise it tracks a thumb up or a cancel, starts a ThumbsUpNews request, moves upCount by one,
 * saves the new ThumbState, flips isUp and redraws.
 */
package unnamed;

import android.view.View;

class ThumbUpClickListener implements View.OnClickListener {

  final ThumbViewHolder holder;

  ThumbUpClickListener(ThumbViewHolder helder) {
    this.holder = helder;
  }

  @Override
  public void onClick(View v) {
    if (!holder.item.isDown) {
      if (holder.item.isUp) {
        ActionTracker.trackThumbUpCancel(holder.item.docId, holder.item.channelId, holder.item.meta);
      } else {
        ActionTracker.trackThumbUp(holder.item.docId, holder.item.channelId, holder.item.meta);
      }
      // The same request type is sent both for a new thumb up and for a cancel.
      new ThumbsUpNews(holder.item.docId, holder.item.meta, new ThumbUpCallback(this), null).tryStart();
      if (holder.item.isUp) {
        holder.item.upCount--;
        holder.saveThumb(holder.item.docId, ThumbState.NO_THUMB);
      } else {
        holder.item.upCount++;
        holder.saveThumb(holder.item.docId, ThumbState.THUMB_UP);
      }
      // The flip comes last because the branches above decide by the old isUp value.
      holder.item.isUp = !holder.item.isUp;
      holder.updateThumbUp();
    }
  }
}
