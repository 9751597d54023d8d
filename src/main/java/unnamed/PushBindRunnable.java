/*
 * Runnable that repeats push registration in a fixed order: topics and bindXiaomiPushToken through
 * the application, then setupPush, then GetuiPushReceiver.rebindPush.
 */
package unnamed;

import android.app.Activity;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.push.GetuiPushReceiver;

/**
 * After an update of the app, binds the push tokens of every provider again.
 */
public class PushBindRunnable implements Runnable {

	final Activity activity;

	public PushBindRunnable(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HipuApplication.getInstance().registerPushTopics();
		HipuApplication.getInstance().bindXiaomiPushToken();
		HipuApplication.getInstance().setupPush();
		GetuiPushReceiver.rebindPush();
	}
}
