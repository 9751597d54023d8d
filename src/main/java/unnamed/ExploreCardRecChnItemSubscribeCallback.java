/*
 * Receives the outcome of a subscribe request from a recommended-channel item. Result 0 marks the
 * item subscribed and refreshes its button. Any other result shows a toast and leaves the item's
 * state unchanged.
 */
package unnamed;

import com.wellatro.kepu.ui.explore.card.ExploreCardRecChnItem;

public class ExploreCardRecChnItemSubscribeCallback implements
		OperationResultCallback {

	final ExploreCardRecChnItem item;

	public ExploreCardRecChnItemSubscribeCallback(
			ExploreCardRecChnItem item) {
		this.item = item;
	}

	@Override
	public void onResult(int result, Channel2... channels) {
		if (result == 0) {
			this.item.subscribed = true;
			this.item.updateSubscribeState();

		} else {
			ToastUtil.showToastRes(2131296286, false);
		}
	}

}
