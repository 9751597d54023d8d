/*
 * Download listener that ignores every result it receives.
 */
package unnamed;

final class NoOpDownloadListener implements DownloadListener {
    @Override
    public void onResult(String docid, String path, boolean succ) {
    }
}
