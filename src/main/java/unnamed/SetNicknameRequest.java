package unnamed;

import java.net.URLEncoder;

import org.json.JSONObject;

public class SetNicknameRequest extends BaseApiTask {

	public SetNicknameRequest(RequestListener2 listener, TaskContext d) {
		super(listener, d);
		request = new ApiUrl("user/set-nickname");
		apiName = "set-nickname";
	}

	public SetNicknameRequest(RequestListener2 listener){
		this(listener, null);
	}
	
	public void extractJson(String name) {
		String nickName = name;
		// The nickname is URL-encoded here before addParam, using the platform default charset.
		nickName = URLEncoder.encode(nickName);
		request.addParam("nickname", nickName);
	}

	@Override
	protected void handleJson(JSONObject json) {
	}

}
