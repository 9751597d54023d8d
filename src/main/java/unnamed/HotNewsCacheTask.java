/*
 * Fills a HotNewsList from UserSession's hot news on a background thread, loading it from storage
 * when the in-memory copy is empty. On the main thread it then either fetches from the network or
 * shows the cached list and may start a background refresh.
 */
package unnamed;

import android.os.AsyncTask;

class HotNewsCacheTask extends AsyncTask<Void, Void, Void> {
    final HotNewsList owner;

    HotNewsCacheTask(HotNewsList outerReference) {
        owner = outerReference;
    }

    // load the Hot news list from cache
    @Override
    protected Void doInBackground(Void... params) {
        owner.newsList = UserSession.getInstance().hotNews;
        if (null == owner.newsList || owner.newsList.size() < 1) {
            UserSession.getInstance().loadHotNews();
            owner.newsList = UserSession.getInstance().hotNews;
        }

        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (null == owner.newsList || owner.newsList.size() < 1) {
            // fetch from network
            owner.doFetch(0, owner.pageSize, false);
        } else {
            owner.scheduleRefresh();

            // auto refresh
            if (Analytics.isEnabled(AnalyticsEvent.HOT_NEWS, false)) {
                // schedule a background update
                Logger2.debug(HotNewsList.TAG7, "** auto triggle fetch hot news list happened");
                owner.doFetch(0, BaseNewsList.defaultPageSize, true);
            }

        }
    }
}
