/*
 * Posted 3 s after showing the channel tip to close it; does nothing if the tip is already gone.
 */
package unnamed;

class DismissChannelTipTask implements Runnable {
	final NaviChannelFragment fragment;
	
	DismissChannelTipTask(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void run() {
		fragment.dismissChannelTip();
	}
}
