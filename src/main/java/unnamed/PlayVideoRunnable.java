/*
 * Run on the UI thread for NewsJsInterface.playVideo; it starts VideoPlayActivity from the
 * fragment's news activity with the given URL.
 */
package unnamed;

import com.wellatro.kepu.ui.content.VideoPlayActivity;

class PlayVideoRunnable implements Runnable {
    final NewsJsInterface outer;
    final String url;

    PlayVideoRunnable(NewsJsInterface newsJsInterface, String str) {
        this.outer = newsJsInterface;
        this.url = str;
    }

    public void run() {
        VideoPlayActivity.startVideo(this.outer.fragment.newsActivity, this.url);
    }
}
