/*
 * Supplies a news list for one channel id. On start it takes preloaded items or the session's
 * stored channel, or it loads from cache. It fetches pages through channel requests, keeps the
 * page keys from responses, and saves the channel to cache when it is marked stale.
 * ChannelLoadCallback2 receives each response, forwards it to the base list's fetchListener, and
 * then writes firstPageKey, lastPageKey and the channel image back here.
 */
package unnamed;

import java.util.LinkedList;

/** 专辑列表数据源 */
public class ChannelListSource extends BaseNewsList {

    String channelId = null;
    Channel2 channel = null;
    /**
     * Passed to every later channel request, so it has to be set before doFetch runs.
     */
    private boolean refreshing = false;

    /**
     * A single callback instance is shared by all requests from this source.
     */
    private ApiListener responseListener = new ChannelLoadCallback2(this);

    /**
     * Both keys stay null until the first response comes in through ChannelLoadCallback2.
     */
    String firstPageKey;
    String lastPageKey;

    public String getFirstPageKey() {
        return firstPageKey;
    }

    public String getLastPageKey() {
        return lastPageKey;
    }

    public void setRefreshing(boolean refreshing) {
        this.refreshing = refreshing;
    }

    public Channel2 getChannel() {
        return channel;
    }

    public ChannelListSource(String channelId) {
        super();

        this.channelId = channelId;
    }

    @Override
    public void start(NewsListListener newsListener, LinkedList<NewsItem2> preLoadedItems) {
        addListener(newsListener);

        newsList = preLoadedItems;
        // A channel that the session already holds is reused with its own items. Only a new
        // channel wraps preLoadedItems.
        channel = UserSession.getInstance().getDoc(channelId);
        if (channel == null) {
            channel = new Channel2();
            channel.id = channelId;
            if (newsList != null) {
                channel.items = newsList;
            }
        }

        // A null preload triggers loadInitial, which reads from cache only when the list is still
        // empty. Otherwise the list and endPos come from the channel's items.
        if (preLoadedItems == null) {
            loadInitial();
        } else {
            // For a reused session channel this replaces preLoadedItems with the stored items, so
            // endPos reflects the stored count; for example, a stored list of 20 sets endPos to
            // 20.
            newsList = channel.items;
            if (newsList != null) {
                endPos = newsList.size();
            } else {
                channel.items = new LinkedList<NewsItem2>();
                newsList = channel.items;
                endPos = 0;
            }
        }

        // The channel is recorded as recent on every start, whichever branch was taken.
        UserSession.getInstance().addRecentDoc(channel);
    }

    @Override
    protected void doFetch(int start, int count, boolean shouldTriggerRefresh) {
        // The ids "g0" and "g1" start no request from this class.
        if ("g0".equals(channelId)) {
        } else if ("g1".equals(channelId)) {
        } else {// channel case
            ChannelNewsRequest2 request = new ChannelNewsRequest2(callback);
            request.setListener(responseListener);
            // The end index is start + count, so start 20 with count 10 asks for items 20 to 30.
            request.loadChannelNews(channelId, 
                    start, start + count, true, true,
                    shouldTriggerRefresh, refreshing);
            request.tryStart();
        }
    }

    public void loadInitial() {
        if (newsList == null || newsList.size() < 1) {
            new NewsCacheLoadTask(this).execute();
        }
    }

    @Override
    protected void handleResponse(Task msg) {
        super.handleResponse(msg);
        // After a successful load the channel is marked stale so that saveToCache will write it.
        // Only a load from position 0 updates the timestamp.
        if (loaded && channel != null) {
            if (start == 0) {
                channel.updateTimestamp();
            }
            channel.markStale();
        }
    }

    @Override
    public void saveToCache() {
        // The cache write runs only for a stale channel; after a start with no load since, nothing
        // is saved.
        if (channel != null && channel.stale) {
            new CacheSaveTask(this).execute();
        }
    }
}
