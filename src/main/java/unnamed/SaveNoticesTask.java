/*
 * Runs UserSession.saveUserData in AsyncTask's background thread rather than on the thread that
 * calls execute.
 */
package unnamed;

import android.os.AsyncTask;

class SaveNoticesTask extends AsyncTask<Void, Void, Void> {
  final SyncTaskCallback owner;

  SaveNoticesTask(SyncTaskCallback owner) {
    this.owner = owner;
  }

  @Override
  protected Void doInBackground(Void... params) {
    UserSession.getInstance().saveUserData();
    return null;
  }
}
