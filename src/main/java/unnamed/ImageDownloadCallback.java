/*
 * Image download callback that, on success, starts a new thread running ImageWriteTask, so the
 * file write and optional thumbnail happen off the calling thread; failures are ignored.
 */
package unnamed;

final class ImageDownloadCallback implements DownloadCallback2 {
	final String path;
	final boolean cropThumbnail;
	final String url;
	final String articleId;

	ImageDownloadCallback(String path, boolean cropThumbnail, String url, String articleId) {
		this.path = path;
		this.cropThumbnail = cropThumbnail;
		this.url = url;
		this.articleId = articleId;
	}

	@Override
	public void onDownloaded(byte[] data) {
		Thread t = new Thread(new ImageWriteTask(this, data));

		t.start();
	}

	@Override
	public void onFailed() {
	}
}
