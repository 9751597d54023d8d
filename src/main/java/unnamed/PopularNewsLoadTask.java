/*
 * Loads the session's best-news list in the background. Then, on the main thread, it fetches from
 * offset 0 if nothing was found. Otherwise it schedules a refresh and, if the popular-news
 * analytics event is enabled, fetches a fresh default page. The host's fetching flag stops either
 * branch from starting a second fetch.
 */
package unnamed;

import android.os.AsyncTask;

class PopularNewsLoadTask extends AsyncTask<Void, Void, Void> {

    final PopularNewsList host;

    PopularNewsLoadTask(PopularNewsList parent) {
        host = parent;
    }

    @Override
    protected Void doInBackground(Void... params) {
        host.newsList = UserSession.getInstance().bestNews;
        // If the session list is empty, loadBestNews is called and the list is read again.
        if (host.newsList == null || host.newsList.size() < 1) {
            UserSession.getInstance().loadBestNews();
            host.newsList = UserSession.getInstance().bestNews;
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (host.newsList == null || host.newsList.size() < 1) {
            if (!host.fetching) {
                host.doFetch(0, host.pageSize, false);
                host.fetching = true;
            }

        } else {
            host.scheduleRefresh();
            if (Analytics.isEnabled(AnalyticsEvent.POPULAR_NEWS, false)) {
                Logger2.warn(PopularNewsList.TAG8, "** auto update popular news triggered");
                if (!host.fetching) {
                    host.doFetch(0, BaseNewsList.defaultPageSize, true);
                    host.fetching = true;
                }
            }
        }
    }
}
