/*
 * Writes the owner's channel to the current user's stored channel data on a background thread,
 * then clears the channel's stale flag.
 */
package unnamed;

import android.os.AsyncTask;

class CacheSaveTask extends AsyncTask<Void, Void, Void> {
  final ChannelListSource owner;

  CacheSaveTask(ChannelListSource outerReference) {
    owner = outerReference;
  }

  @Override protected Void doInBackground(Void... arg0) {
    ChannelList storage = UserSession.getInstance().getCurrentUserData();

    if (null != owner.channel && null != storage) {
      storage.saveChannelData(owner.channel);
      // Cleared only after saveChannelData returns; when there is no channel or no user data,
      // stale keeps its value.
      owner.channel.stale = false;
    }

    return null;
  }

  @Override protected void onPostExecute(Void arg0) {
    super.onPostExecute(arg0);
  }
}
