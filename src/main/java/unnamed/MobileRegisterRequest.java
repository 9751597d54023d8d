/*
 * Logs in by mobile number at user/login-mobile. Callers add the form values with putParam.
 * handleJson turns a reply with a valid userid into a User, stores its session cookie, binds the
 * push token and collects the account's channels.
 */
package unnamed;

import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MobileRegisterRequest extends BaseApiTask {

	private static final String TAG = MobileRegisterRequest.class
			.getSimpleName();

	User user = null;

	LinkedList<Channel2> userChannels = null;

	public MobileRegisterRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);
		request = new ApiUrl("user/login-mobile");
		apiName = "mobileRegister";
	}
	
	public MobileRegisterRequest(TaskListener listener){
		this(listener, null);
	}

	public User getUser() {
		return user;
	}

	public LinkedList<Channel2> getUserChannels() {
		return userChannels;
	}

	@Override
	protected void handleJson(JSONObject json) {
		if (json != null) {
			int userId = JsonUtil.getInt(json, "userid", -1);
			// A missing userid, or one of -1, counts as no login: user becomes null, and the
			// cookie and channels are not read.
			if (userId == -1) {
				this.user = null;
			} else {
				this.user = User.fromJson(json);
				String mCookie = JsonUtil
						.getString(json, "cookie");
				if (!TextUtils.isEmpty(mCookie)) {
					UserSession.getInstance().setCookie(
							mCookie);
				}
				// With a non-empty cookie, the cookie is stored and the push token is bound, so
				// binding always follows a stored cookie.
				if (!TextUtils.isEmpty(mCookie)) {
					UserSession.getInstance().setCookie(
							mCookie);
					HipuApplication.getInstance().bindXiaomiPushToken();
				}

				try {
					JSONArray jsonChannels = json
							.getJSONArray("user_channels");
					// An empty or missing user_channels array leaves userChannels null. Channels
					// for which fromJson returns null are dropped, and an exception stops the loop
					// but keeps the entries already added.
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
				} catch (Exception e) {
				}
			}
		}
	}
	
	/**
	 * Values go straight onto the request parameters; the caller chooses the keys.
	 */
	public void putParam(String key, String value){
		request.addParam(key, value);
	}
}
