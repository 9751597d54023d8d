/*
 * Relays a popular-news response to the list's fetchListener. Once the list reports loaded, it
 * also saves the list to cache and marks the popular-news analytics event as done.
 */
package unnamed;

class NewsTaskListener2 implements ApiListener {

    final PopularNewsList host;

    NewsTaskListener2(PopularNewsList parent) {
        host = parent;
    }

    @Override
    public void onResponse(ChannelNewsRequest2 task) {
        host.fetchListener.onResponse(task);
        if (host.loaded) {
            host.saveToCache();
            Analytics.markEventDone(AnalyticsEvent.POPULAR_NEWS);
        }
    }
}
