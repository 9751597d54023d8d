/*
 * Wraps a fixed set of document ids as NewsItem2 objects that hold only the id. start and doFetch
 * do nothing, so no loading or listener registration ever happens.
 */
package unnamed;

import java.util.LinkedList;

public class StaticNewsList extends BaseNewsList {

    public StaticNewsList(String[] docIds) {
        LinkedList<NewsItem2> news = new LinkedList<NewsItem2>();
        // docIds must be non-null. Each entry, including null ones, becomes one item, in the same
        // order.
        for (int i = 0; i < docIds.length; i++) {
            NewsItem2 newsItem = new NewsItem2();
            newsItem.docId = docIds[i];
            news.add(newsItem);
        }
        newsList = news;
    }

    @Override
    public void start(NewsListListener listener, LinkedList<NewsItem2> news) {
    }

    @Override
    protected void doFetch(int offset, int count, boolean refresh) {
    }
}
