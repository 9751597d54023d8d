/*
 * The work runs in doInBackground on AsyncTask's worker thread, so the task has to be started with
 * execute. The constructor keeps neither of its arguments.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;

/**
 * Run when the user leaves the app from the home screen: saves the user's channel data off the
 * main thread.
 */
public class ExitCleanupTask extends AsyncTask<Void, Void, Void> {

	public ExitCleanupTask(Context context, Runnable callback) {
	}

	@Override
	protected Void doInBackground(Void... params) {
		UserSession.getInstance().saveUserData();
		return null;
	}
}
