/*
 * Runnable that invalidates the given progress view so it redraws. As a view call, it belongs on
 * the UI thread.
 */
package unnamed;

import com.wellatro.kepu.ui.widgets.OfflineProgressView;

public class ProgressInvalidateRunnable implements Runnable {

	final OfflineProgressView progressView;

	public ProgressInvalidateRunnable(OfflineProgressView progressView) {
		this.progressView = progressView;
	}

	@Override
	public void run() {
		progressView.invalidate();
	}

}
