/*
 * Posted by SlideViewImageLoadTask to hide its page's progress view once the image has downloaded.
 */
package unnamed;

import android.view.View;

class SlideViewHideProgressTask implements Runnable {
	final SlideViewImageLoadTask task;
	SlideViewHideProgressTask(SlideViewImageLoadTask task) { this.task = task; }

	@Override
	public void run() {
		task.item.progressView.setVisibility(View.GONE);
	}
}
