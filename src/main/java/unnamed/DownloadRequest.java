/*
 * An immutable set of options whose channel list is the caller's own list, kept without a copy.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * One offline download: the channels to fetch, whether their images come too, and whether the
 * alarm started it (then it runs on wifi only).
 */
public class DownloadRequest {
    public final boolean withImages;
    public final List<String> channels;
    public final boolean autoDownload;

    public DownloadRequest(boolean withImages, List<String> channels, boolean autoDownload) {
        this.withImages = withImages;
        this.channels = channels;
        this.autoDownload = autoDownload;
    }

    /**
     * Each channel's id; the first also carries the overall progress while lists and articles
     * load ("tp" is the average the task reports itself).
     */
    public List<String> getProgressKeys() {
        // Returns a fresh copy on each call, so changing it leaves channels untouched; the keys
        // are the channel strings in the same order.
        return new ArrayList<String>(channels);
    }
}
