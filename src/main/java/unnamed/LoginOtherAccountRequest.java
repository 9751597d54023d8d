/*
 * Logs in with a token from another account. setLoginParams puts the token, its id, expiry and
 * source, an optional sync flag and avatar, the distribution channel, the app id and the IMEI hash
 * on the request. handleJson builds the User from the reply, flags a changed account on the
 * application, stores the cookie, binds the push token and collects channels. getUser and
 * isFreshUser expose the results.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginOtherAccountRequest extends BaseApiTask {

	LinkedList<Channel2> userChannels = null;
	private User user = null;
	private boolean freshUser = false;
	
	public LoginOtherAccountRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);
		request = new ApiUrl("user/login-other-account");
		apiName = "login-other-account";
	}

	public LoginOtherAccountRequest(TaskListener listener){
		this(listener, null);
	}
	
	public User getUser() {
		return user;
	}
	
	public boolean isFreshUser(){
		return this.freshUser;
	}

	public void setLoginParams(String openId, String token, long expires,
			int tokenFrom, boolean sync, String avatar) {
		request.addParam("access_token", token);
		request.addParam("sid", openId);
		request.addParam("expires_in", expires);
		request.addParam("token_from", tokenFrom);
		// sync is sent as 1 only when true. When it is false the parameter is left out entirely.
		if (sync)
			request.addParam("sync", 1);

		String distribution = AppInfoUtil
				.getChannelName();
		if (TextUtils.isEmpty(distribution)) {
		}

		if(!TextUtils.isEmpty(avatar)) {
			String picReplaced = null;
			try {
				// This overload of URLEncoder.encode uses the platform default charset. If it
				// throws, extra_info is still added, with a null value.
				picReplaced = URLEncoder.encode(avatar);
			} catch (Exception e) {}
			request.addParam("extra_info", picReplaced);
		}
		// The channel name is read again here, and this read sets the distribution value, with a
		// fixed default when it is null or empty.
		distribution = AppInfoUtil
				.getChannelName();
		if (TextUtils.isEmpty(distribution)) {
			distribution = "examplecorp";
		}
		request.addParam("distribution", distribution);
		request.addParam("appid", "YOUR_APP_ID");
		String token2 = HipuApplication.getInstance().getImeiHash();
		request.addParam("deviceId", token2);
	}

	@Override
	protected void handleJson(JSONObject json) {
		if (json == null) {
			user = null;
		} else {
			user = User.fromJson(json);
			final String cookie = JsonUtil.getString(json, "cookie");
			// Read before the new cookie is stored below. accountChanged is set when there was no
			// earlier account or the userId differs.
			User prevUser = UserSession.getInstance()
					.getAccount();
			if (prevUser == null) {
				HipuApplication.getInstance().accountChanged = true;
			} else if (user == null) {
			} else if (prevUser.userId != user.userId) {
				HipuApplication.getInstance().accountChanged = true;
			}
			// The cookie is stored even when empty or null. The push binding that follows runs
			// only for a non-empty cookie.
			UserSession.getInstance().setCookie(cookie);
			if (!TextUtils.isEmpty(cookie)) {
				HipuApplication.getInstance().bindXiaomiPushToken();
			}
			// freshuser defaults to false when the key is absent.
			this.freshUser = JsonUtil.getBoolean(json, "freshuser", false);
			try {
				JSONArray jsonChannels = json
						.getJSONArray("user_channels");
				// A missing key throws into the empty catch and leaves userChannels null, as does
				// an empty array. Null channels are dropped.
				if (jsonChannels != null && jsonChannels.length() > 0) {
					userChannels = new LinkedList<Channel2>();
					for (int i = 0; i < jsonChannels.length(); i++) {
						JSONObject jsonChannel = jsonChannels
								.getJSONObject(i);
						Channel2 userChannel = Channel2.fromJson(jsonChannel);
						if (userChannel != null) {
							userChannels.add(userChannel);
						}
					}
				}
			} catch (JSONException e) {
			}
		}
	}

}
