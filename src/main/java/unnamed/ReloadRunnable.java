/*
 * Runnable wrapper that calls the channel fragment's reload when it runs.
 */
package unnamed;

class ReloadRunnable implements Runnable {
	final NaviChannelFragment fragment;

	ReloadRunnable(NaviChannelFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		this.fragment.reload();
	}
}
