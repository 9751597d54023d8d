package unnamed;

class NewsTaskListener2 implements ApiListener {

    final PopularNewsList host;

    NewsTaskListener2(PopularNewsList parent) {
        host = parent;
    }

    @Override
    public void onDataLoaded(ChannelNewsRequest2 task) {
        host.fetchListener.onDataLoaded(task);
        if (host.loaded) {
            host.saveToCache();
            Analytics.recordUpdate(AnalyticsEvent.POPULAR_NEWS);
        }
    }
}
