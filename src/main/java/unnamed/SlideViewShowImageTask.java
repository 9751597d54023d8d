/*
 * Shows the downloaded image on its page only when the local path is set and the file still
 * exists, and marks the page as locally loaded.
 */
package unnamed;

import com.wellatro.kepu.ui.content.SlideViewItem;

import java.io.File;

class SlideViewShowImageTask implements Runnable {
	final SlideViewImageLoadTask task;
	SlideViewShowImageTask(SlideViewImageLoadTask task) { this.task = task; }

	@Override
	public void run() {
		if (task.item.localPath != null && new File(task.item.localPath).exists()) {
			task.item.localLoaded = true;
			SlideViewItem.showImage(task.item, task.item.localPath);
		}
	}
}
