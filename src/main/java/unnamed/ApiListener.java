/*
 * A single callback that is handed the finished ChannelNewsRequest2 itself.
 */
package unnamed;

/**
 * Told when a news list request has its response.
 */
public interface ApiListener {
    void onResponse(ChannelNewsRequest2 response);
}
