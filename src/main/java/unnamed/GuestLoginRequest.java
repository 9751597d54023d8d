/*
 * Logs in a guest by username. setCredentials puts the username, a derived password hash, a
 * secret, the distribution channel and the Android ID on the request. handleJson then builds the
 * User, stores the session cookie, binds the push token and collects the account's channels for
 * getUserChannels.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Guest login keyed by a username. The User is built locally from the request values plus
 * userid and freshuser from the reply.
 */
public class GuestLoginRequest extends BaseApiTask {

	private static final String TAG = LoginTask.class.getSimpleName();

	LinkedList<Channel2> userChannels = null;

	User user = null;

	private String passwordHash = null;
	private String username = null;
	private String token = null;

	public GuestLoginRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);
		request = new ApiUrl("user/login-as-guest");
		apiName = "login-as-guest";
	}

	public GuestLoginRequest(TaskListener listener) {
		this(listener, null);
	}

	public User getUser() {
		return user;
	}

	public LinkedList<Channel2> getUserChannels() {
		return userChannels;
	}

	public void setCredentials(String userName, boolean autoStartUp) {
		this.username = userName;
		request.addParam("username", username);
		// The password hash comes from encryptPassword with the lowercased name and the name as
		// given. It is kept so handleJson can store it in user.credits.
		this.passwordHash = LoginTask.encryptPassword(
				userName.toLowerCase(), username);
		request.addParam("password", passwordHash);
		request.addParam("autoStartup", autoStartUp);
		String distribution = AppInfoUtil
				.getChannelName();
		// A null or empty channel name falls back to a fixed default distribution value.
		if (TextUtils.isEmpty(distribution)) {
			distribution = "examplecorp";
		}
		request.addParam("distribution", distribution);
		request.addParam("secret", LoginTask.encryptPassword(
				userName.toLowerCase(), "YOUR_APP_ID"));
		request.addParam("token", HipuApplication.getInstance().getAndroidId());
	}

	@Override
	protected void handleJson(JSONObject json) {
		if (json != null) {
			user = new User();
			// accountType, version, credits and username are filled locally. Only userId (default
			// -1) and freshuser (default true, which leaves finishedRoleSelect false) come from
			// the reply.
			user.accountType = 0;
			user.version = 2;
			user.credits = passwordHash;
			user.username = username;
			user.userId = JsonUtil.getInt(json, "userid", -1);
			boolean freshUser = JsonUtil.getBoolean(json, "freshuser", true);
			user.finishedRoleSelect = !freshUser;
			final String cookie = JsonUtil.getString(json, "cookie");
			if (!TextUtils.isEmpty(cookie)) {
				UserSession.getInstance().setCookie(cookie);
			}
			if (user.nickname == null) {
				user.nickname = username;
			}

			// The push token is bound only when a non-empty cookie was stored just above.
			if (!TextUtils.isEmpty(cookie)) {
				HipuApplication.getInstance().bindXiaomiPushToken();
			}

			try {
				JSONArray jsonChannels = json.getJSONArray("user_channels");
				// A missing user_channels key throws into the empty catch, and an empty array is
				// not turned into a list. Both leave userChannels null rather than an empty list.
				if (jsonChannels != null && jsonChannels.length() > 0) {
					userChannels = new LinkedList<Channel2>();
					for (int i = 0; i < jsonChannels.length(); i++) {
						JSONObject jsonChannel = jsonChannels.getJSONObject(i);
						Channel2 userChannel = Channel2.fromJson(jsonChannel);
						if (userChannel != null) {
							userChannels.add(userChannel);
						}
					}
				}
			} catch (Exception e) {
			}
		}
	}
}
