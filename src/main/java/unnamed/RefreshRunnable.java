/*
 * Runnable wrapper that calls showRefreshTip on the channel fragment, so the call can be posted or
 * scheduled.
 */
package unnamed;

class RefreshRunnable implements Runnable {
	final NaviChannelFragment fragment;

	RefreshRunnable(NaviChannelFragment paramNaviChannelFragment) {
		this.fragment = paramNaviChannelFragment;
	}

	@Override
	public void run() {
		this.fragment.showRefreshTip();
	}
}
