package unnamed;

import android.os.AsyncTask;

import java.util.LinkedList;

/**
 * Loads the owner's channel in the background, preferring the in-memory recent doc over stored
 * channel data. It then starts a fetch on the main thread.
 */
class NewsCacheLoadTask extends AsyncTask<Void, Void, Void> {
  final ChannelListSource owner;

  NewsCacheLoadTask(ChannelListSource outerReference) {
    owner = outerReference;
  }

  @Override protected Void doInBackground(Void... arg0) {
    // try load the recent doc out of memory first
    Channel2 loadedChannel = UserSession.getInstance().getRecentDoc(owner.channelId);
    if (null != loadedChannel) {
      owner.channel = loadedChannel;
    }
    // Stored data is restored only when the channel has no items; a recent doc that has items is
    // used as is.
    if (null != owner.channel && (null == owner.channel.items || owner.channel.items.size() < 1)) {
      UserSession.getInstance().getCurrentUserData().restoreChannelData(owner.channel);
    }

    return null;
  }

  @Override protected void onPostExecute(Void arg0) {
    UserSession.getInstance().addRecentDoc(owner.channel);

    if (null == owner.channel.items || owner.channel.items.size() < 1) {
      // The new list becomes the channel's items, so items handled into newsList also land in the
      // channel.
      owner.newsList = new LinkedList<NewsItem2>();
      owner.channel.items = owner.newsList;

      owner.fetchNewsList(0, 50, false);
    } else {
      owner.newsList = owner.channel.items;
      owner.endPos = owner.newsList.size();

      // fetch when the list is empty, or update in the background when the channel needs a refresh
      if (owner.newsList.size() < 1) {
        owner.doFetch(0, BaseNewsList.defaultPageSize, false);
      } else if (owner.channel.needsRefresh()) {
        // schedule a background update
        owner.doFetch(0, BaseNewsList.defaultPageSize, true);
      }

      if (owner.newsList.size() > 0) {
        owner.scheduleRefresh();
      }
    }
  }
}
