/*
 * Sends a new nickname to user/set-nickname; the reply is not read.
 */
package unnamed;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SetNicknameRequest extends BaseApiTask {

	public SetNicknameRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);
		request = new ApiUrl("user/set-nickname");
		apiName = "set-nickname";
	}

	public SetNicknameRequest(TaskListener listener){
		this(listener, null);
	}
	
	public void setNickname(String name) {
		String nickName = name;
		// This overload encodes with the platform default charset, and a null name throws here.
		nickName = URLEncoder.encode(nickName);
		request.addParam("nickname", nickName);
	}

	@Override
	protected void handleJson(JSONObject json) {
	}

}
