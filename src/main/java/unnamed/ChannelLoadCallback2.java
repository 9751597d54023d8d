/*
 * Receives channel news responses for a ChannelListSource. It first forwards each response to the
 * source's fetchListener, then stores the response's location and from-id as the first and last
 * page keys. It also copies the channel image when the source has a channel.
 */
package unnamed;

class ChannelLoadCallback2 implements ApiListener {
    final ChannelListSource channel;
    ChannelLoadCallback2(ChannelListSource channel) {
        this.channel = channel;
    }

    @Override
    public void onResponse(ChannelNewsRequest2 response) {
        channel.fetchListener.onResponse(response);
        
        channel.firstPageKey = response.getLocation();
        channel.lastPageKey = response.getFromId();
        // The image is skipped when the source has no channel yet, but the page keys are still
        // stored.
        if (channel.channel != null) {
            channel.channel.image = response.getChannelImage();
        }
    }
}
