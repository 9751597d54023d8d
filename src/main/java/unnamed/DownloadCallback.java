/*
 * Receives download progress as a kind and a percent, errors as a code and a message, and
 * completion.
 */
package unnamed;

public interface DownloadCallback {
	public void onProgress(String kind, int percent);
	public void onError(int errorCode, String message);
	public void onFinished();
}
