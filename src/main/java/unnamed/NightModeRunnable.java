/*
 * Runnable that recreates its activity, checked at run time since it may run after the activity
 * has begun finishing.
 */
package unnamed;

import android.app.Activity;

/**
 * Recreates the home screen so that it takes the night mode changed while it was paused.
 */
public class NightModeRunnable implements Runnable {

	final Activity activity;

	public NightModeRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		if (!activity.isFinishing()) {
			activity.recreate();
		}
	}
}
