/*
 * Downloads a GIF for GifPlayerActivity, feeding progress into the activity's progress view. When
 * the download is done, it posts GifDownloadFinishRunnable to the image view so the GIF is shown.
 * After cancellation, neither progress nor display is updated.
 */
package unnamed;

import com.wellatro.kepu.ui.content.GifPlayerActivity;

public class GifDownloadTask extends ImageDownloadTask {
    final GifPlayerActivity activity;

    public GifDownloadTask(GifPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onProgressUpdate(String... progress) {
        updateProgress(progress);
    }

    @Override
    protected void onPostExecute(String result) {
        onDownloadDone(result);
    }

    protected void updateProgress(String... progress) {
        if (!isCancelled()) {
            // The first progress value must be an integer string such as "42"; any other text
            // throws NumberFormatException.
            this.activity.progressView.setProgress(Integer.parseInt(progress[0]));
        }
    }

    protected void onDownloadDone(String path) {
        // Without an image view there is nothing to post to, so the display step is skipped.
        if (!isCancelled() && this.activity.gifImageView != null) {
            this.activity.gifImageView.post(new GifDownloadFinishRunnable(this));
        }
    }
}
