package unnamed;

import org.json.JSONObject;

/**
 * Asks the server to reset a password for the username given to setUserName. The reply is not
 * read.
 */
public class ResetPasswordRequest extends BaseApiTask {

	public ResetPasswordRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);
		request = new ApiUrl("user/reset-password");
		apiName = "reset-password";
	}
	
	public ResetPasswordRequest(TaskListener listener){
		this(listener, null);
	}

	public void setUserName(String userName) {
		request.addParam("username", userName);
	}

	@Override
	protected void handleJson(JSONObject json) {
	}

}
