/*
 * Links the return from background to the application's sync task.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

public class SessionTracker {
	/**
	 * A return after a long time in the background counts as a new opening of the app, which the
	 * open-app log tells the server.
	 */
	public static void onReturnFromBackground() {
		// The same sync task that Settings.onNetworkAllowed starts.
		HipuApplication.getInstance().runSyncTask();
	}
}
