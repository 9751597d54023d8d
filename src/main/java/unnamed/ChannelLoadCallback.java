/*
 * Hands a finished recommend-channel task to ChannelSelectAdapter.onChannelsLoaded. Child
 * completion and cancel do nothing, so a cancelled load leaves the adapter's rows unchanged.
 */
package unnamed;

class ChannelLoadCallback implements TaskListener {
	final ChannelSelectAdapter fragmentAdapter;

	ChannelLoadCallback(ChannelSelectAdapter adapter) {
		this.fragmentAdapter = adapter;
	}

	@Override
	public void onChildFinished(Task restRequest) {
	}

	@Override
	public void onTaskFinished(Task restRequest) {
		fragmentAdapter.onChannelsLoaded((RecommendChannelRequest) restRequest);
	}

	@Override
	public void onCancel() {
	}
}
