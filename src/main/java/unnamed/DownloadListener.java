/*
 * Receives each download's document id, local path and whether it succeeded.
 */
package unnamed;

public interface DownloadListener {
	public void onResult(String docid, String path, boolean succ);
}
