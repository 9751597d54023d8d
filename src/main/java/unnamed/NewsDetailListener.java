/*
 * Forwards each ChannelNewsRequest2 response to the owning list's fetchListener, so the list
 * handles it as its own fetch result.
 */
package unnamed;

class NewsDetailListener implements ApiListener {

    final NewsDetailList host;

    NewsDetailListener(NewsDetailList parent) {
        host = parent;
    }

    @Override
    public void onResponse(ChannelNewsRequest2 task) {
        host.fetchListener.onResponse(task);
    }
}
