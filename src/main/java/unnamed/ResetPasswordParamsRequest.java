/*
 * Calls user/reset-password with parameters supplied one at a time through setParam. The reply is
 * ignored.
 */
package unnamed;

import android.text.TextUtils;

import org.json.JSONObject;

public class ResetPasswordParamsRequest extends BaseApiTask {

	public ResetPasswordParamsRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);
		request = new ApiUrl("user/reset-password");
		apiName = "reset-password";
	}

	public ResetPasswordParamsRequest(TaskListener listener) {
		this(listener, null);
	}

	public void setParam(String key, String value) {
		// A pair is skipped without notice when its key or its value is null or empty.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value))
			request.addParam(key, value);
	}

	@Override
	protected void handleJson(JSONObject json) {
	}

}
