/*
 * Handles the result of a subscribe request, whatever its code, by marking the bound summary as
 * selected and redrawing the subscribe button.
 */
package unnamed;

class ChannelSubscribeCallback implements OperationResultCallback {
  final SubscribeClickListener holder;

  ChannelSubscribeCallback(SubscribeClickListener subscribeClickListener) {
    this.holder = subscribeClickListener;
  }

  @Override
  public void onResult(int result, Channel2 ... items) {
    // An already selected summary is left alone, so the button is not redrawn.
    if (!holder.holder.recItem.selected) {
      holder.holder.recItem.selected = true;
      holder.holder.updateSubscribeButton();
    }
  }

}
