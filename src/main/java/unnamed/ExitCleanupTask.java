package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Run when the user leaves the app from the home screen: saves the user's channel data off the
 * main thread, then runs the given callback, if any.
 */
public class ExitCleanupTask extends AsyncTask<Void, Void, Void> {

	final Runnable callback;

	public ExitCleanupTask(Context context, Runnable callback) {
		this.callback = callback;
	}

	@Override
	protected Void doInBackground(Void... params) {
		UserSession.getInstance().saveUserData();
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		if (callback != null) {
			callback.run();
		}
	}
}
