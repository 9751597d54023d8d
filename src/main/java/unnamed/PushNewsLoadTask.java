/*
 * Loads the cached push list in the background, then requests the first page from the network in
 * either case. It also schedules a refresh only when cached items exist.
 */
package unnamed;

import android.os.AsyncTask;

class PushNewsLoadTask extends AsyncTask<Void, Void, Void> {

    final PushNewsList host;

    PushNewsLoadTask(PushNewsList parent) {
        host = parent;
    }

    @Override
    protected Void doInBackground(Void... params) {
        // The loaded value replaces host.newsList even when it is null.
        host.newsList = UserSession.getInstance().loadPushNews();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (host.newsList == null || host.newsList.size() < 1) {
            host.doFetch(0, host.pageSize, true);
        } else {
            host.scheduleRefresh();
            host.doFetch(0, host.pageSize, true);
        }
    }
}
