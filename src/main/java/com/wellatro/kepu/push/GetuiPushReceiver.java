/*
 * Handles the push SDK's broadcasts. An intent carrying payload bytes is decoded as UTF-8 and
 * posted as message 0 to a PushMessageHandler on the main looper. Any other intent triggers a
 * binding request. The four static entry points all do the same binding using the application
 * context.
 */
package com.wellatro.kepu.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.igexin.sdk.PushManager;
import com.wellatro.kepu.HipuApplication;

import java.nio.charset.Charset;

import unnamed.GetuiTokenBindRequest;
import unnamed.PushMessageHandler;

/**
 * Receiver for the Getui push SDK. A push message (its JSON text as the "payload" bytes) goes to
 * PushMessageHandler, as the other push SDKs' messages do. Whenever the SDK reports in otherwise,
 * and whenever the account changes, its client id is bound to the current account on the server
 * (push/binding-token-for-android). Without a client id from the SDK nothing is sent.
 */
public class GetuiPushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		byte[] payload = intent.getByteArrayExtra("payload");
		if (payload != null) {
			// Posting to a handler on the main looper lets the message be handled on the main
			// thread after onReceive returns.
			new PushMessageHandler(context.getMainLooper()).obtainMessage(0, new String(payload, Charset.forName("UTF-8"))).sendToTarget();
		} else {
			bindToken(context);
		}
	}

	/**
	 * After a login from the guide.
	 */
	public static void resetPush() {
		bindToken(HipuApplication.getInstance());
	}

	/**
	 * When the last binding is more than an hour old.
	 */
	public static void rebindPush() {
		bindToken(HipuApplication.getInstance());
	}

	/**
	 * After a login from the settings.
	 */
	public static void refreshBinding() {
		bindToken(HipuApplication.getInstance());
	}

	/**
	 * After a login from the profile tab.
	 */
	public static void onAccountChanged() {
		bindToken(HipuApplication.getInstance());
	}

	private static void bindToken(Context context) {
		// A null or empty id counts as not registered yet; the request is built without passing
		// the id.
		if (!TextUtils.isEmpty(PushManager.getInstance().getClientid(context))) {
			new GetuiTokenBindRequest(null, null).tryStart();
		}
	}
}
