/*
 * Downloads a slide page's image and shows progress on the page's progress view until the large
 * image is loaded. When the download finishes, it records the local path and posts two steps:
 * hiding the progress view and then showing the image from that path.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.content.SlideViewItem;

public class SlideViewImageLoadTask extends ImageDownloadTask {
	final SlideViewItem item;

	@Override
	protected void onPostExecute(String result) {
		showImage(result);
	}

	@Override
	protected void onProgressUpdate(String... values) {
		updateProgress(values);
	}

	public SlideViewImageLoadTask(SlideViewItem view) {
		this.item = view;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (item.largeLoaded) {
			item.progressView.setVisibility(View.GONE);
		}
	}

	protected void updateProgress(String... progress) {
		if (!isCancelled() && !item.largeLoaded) {
			// The first progress value must be a whole number, or parseInt throws.
			item.progressView.setProgress(Integer.parseInt(progress[0]));			
		}
	}

	protected void showImage(String result) {
		if (!isCancelled()) {
			item.localPath = result;
	
			item.progressView.post(new SlideViewHideProgressTask(this));
	
			item.post(new SlideViewShowImageTask(this));
		}
	}
}
