/*
 * Lists the news for one source id. It fetches pages through ChannelNewsRequest2, with a listener
 * that forwards each response back to this list.
 */
package unnamed;

import java.util.LinkedList;

public class NewsDetailList extends BaseNewsList {

    String sourceId = null;

    private ApiListener listener = new NewsDetailListener(this);

    public NewsDetailList(String sourceId) {
        this.sourceId = sourceId;
    }

    @Override
    public void start(NewsListListener listener, LinkedList<NewsItem2> news) {
        addListener(listener);
        newsList = news;
        // Fetches the first page of the default size only when no items were passed in.
        if (newsList == null || newsList.size() < 1) {
            fetchNewsList(0, BaseNewsList.defaultPageSize, false);
        }
    }

    @Override
    protected void doFetch(int offset, int count, boolean refresh) {
        // A new task is built for every page. The two true flags are passed to loadSourceNews as
        // given.
        ChannelNewsRequest2 task = new ChannelNewsRequest2(callback);
        task.setListener(listener);
        task.loadSourceNews(sourceId, offset, count, true, true, refresh);
        task.tryStart();
    }
}
