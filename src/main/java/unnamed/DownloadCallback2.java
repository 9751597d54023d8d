/*
 * Receives the downloaded bytes on success, or a notice of failure.
 */
package unnamed;

public interface DownloadCallback2 {
	public void onDownloaded(byte[] data);
	public void onFailed();
}
