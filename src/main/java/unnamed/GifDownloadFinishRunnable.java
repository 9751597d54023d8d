/*
 * GifDownloadTask posts this to the GIF image view after a finished download, so
 * GifPlayerActivity.displayGif runs on the UI thread.
 */
package unnamed;

import com.wellatro.kepu.ui.content.GifPlayerActivity;

class GifDownloadFinishRunnable implements Runnable {
        final GifDownloadTask task;

        GifDownloadFinishRunnable(GifDownloadTask gifDownloadTask) {
            this.task = gifDownloadTask;
        }

        public void run() {
            GifPlayerActivity.displayGif(this.task.activity);
        }
    }
