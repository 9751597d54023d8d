/*
 * Background job that writes downloaded image bytes to the callback's path, replacing earlier
 * contents, then builds the cropped thumbnail from that file when the callback asks for it.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;

class ImageWriteTask implements Runnable {

	final byte[] data;
	final ImageDownloadCallback callback;

	ImageWriteTask(ImageDownloadCallback callback, byte[] data) {
		this.callback = callback;
		this.data = data;
	}

	@Override
	public void run() {
		try {
			File f = new File(callback.path);
			if (!f.exists()) {
				f.createNewFile();
			}

			// 写文件
			FileOutputStream ops = new FileOutputStream(f);
			ops.write(data);
			ops.flush();
			ops.close();
		} catch (Exception e) {
			// A failed write ends the task, so no thumbnail is attempted.
			return;
		}

		if (callback.cropThumbnail) {
			// 同时创建180x120的缩略图
			NewsFetcher.createThumbnail(callback.url, callback.path, callback.articleId);
		}
	}
}
