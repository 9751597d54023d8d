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

    /** "tp", the overall progress, then each channel's id. */
    public List<String> getProgressKeys() {
        List<String> keys = new ArrayList<String>();
        keys.add("tp");
        keys.addAll(channels);
        return keys;
    }
}
