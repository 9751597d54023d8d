/*
 * Posted 3 s after showing the refresh tip to close it, if it is still open.
 */
package unnamed;

class HideRefreshTipTask implements Runnable {
	final NaviChannelFragment fragment;
	
	HideRefreshTipTask(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}
	@Override
	public void run() {
		fragment.dismissRefreshTip();
	}
}
