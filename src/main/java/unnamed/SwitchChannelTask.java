/*
 * Run 3 s after a page selection; starts recording only if that page is still current, so brief
 * visits record nothing.
 */
package unnamed;

class SwitchChannelTask implements Runnable {
	final NaviPageChangeListener listener;
	
	final int position;
	
	SwitchChannelTask(NaviPageChangeListener listener, int position) {
		this.listener = listener;
		this.position = position;
	}
	
	@Override
	public void run() {
		if (listener.fragment.pager != null
				&& position == listener.fragment.pager.getCurrentItem()) {
			listener.fragment.startRecord();
		}
	}
}
