/*
 * Reports the outcome of a channel operation submitted from an ExploreCardXChannelItem. Result 0
 * refreshes its action button. Any other result shows a toast and leaves the button as it was.
 */
package unnamed;

import com.wellatro.kepu.ui.explore.card.ExploreCardXChannelItem;

public class ExploreCardXChannelItemCallback implements
		OperationResultCallback {

	final ExploreCardXChannelItem item;

	public ExploreCardXChannelItemCallback(
			ExploreCardXChannelItem item) {
		this.item = item;
	}

	@Override
	public void onResult(int result, Channel2... channels) {
		if (result == 0) {
			this.item.updateActionButton();
		} else {
			ToastUtil.showToastRes(2131296286, false);
		}
	}

}
