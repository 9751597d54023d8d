/*
 * Wraps a list that is already complete. It marks that there are no further records, start only
 * adopts the given items and listener, and doFetch does nothing.
 */
package unnamed;

import java.util.LinkedList;

public class FinishedNewsList extends BaseNewsList {

    public FinishedNewsList() {
        noMoreRecords = true;
    }

    @Override
    public void start(NewsListListener listener, LinkedList<NewsItem2> news) {
        addListener(listener);
        newsList = news;
    }

    @Override
    protected void doFetch(int offset, int count, boolean refresh) {
    }

}
