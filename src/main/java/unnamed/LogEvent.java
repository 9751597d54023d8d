/*
 * Builds one analytics record as a JSONObject. Each constructor first fills the common fields:
 * user token and guest or login type, app build and version, device, network, session and bucket.
 * A caller then adds subType and an optional context or extra params, and toString serialises the
 * result for LogReporter. type is copied into params during construction, so it must be chosen
 * through the constructor.
 */
package unnamed;

import android.os.Build;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;

import org.json.JSONObject;

public class LogEvent {
	static String cachedToken = null;
	static String cachedUserId = null;
	static String cachedDistribution = null;
	static String buildNumber = null;

	protected JSONObject params = new JSONObject();
	String type = "click";

    public LogEvent() {
        this.addCommonParams();
    }
    
    public LogEvent(String type) {
        this.type = type;
        this.addCommonParams();
    }

	/**
	 * Caches the text between the first "(" and the first ")" of the app version, so "2.1 (345)"
	 * gives "345". Missing or misordered parentheses, or "(" at index 0, cache "0:0". A null
	 * version returns null without caching, so the lookup runs again on the next call.
	 */
	public static String getBuildNumber() {
		if (buildNumber != null)
			return buildNumber;
        String fullName = AppInfoUtil.getAppVersion();
        if (fullName == null)
            return null;
        
        int open = fullName.indexOf("(");
        int close = fullName.indexOf(")");
        if (open > 0 && close > 0 && close > open) 
        	buildNumber = fullName.substring(open+1, close);
        else
        	buildNumber = "0:0";
        return buildNumber;
	}
	
	private void addCommonParams() {
        User account = UserSession.getInstance().getAccount();
        String token = String.valueOf(account.userId);
        String slot = account.username;
        // An empty username, or one starting with HG_, is typed guest; any other is typed login.
        // The token is the account's userId turned into a string.
        if (!TextUtils.isEmpty(slot))
       		slot = (slot.startsWith("HG_")) ? "guest" : "login";
        else
        	slot = "guest";
        
        JsonUtil.putString(params, "logToken", token);
        JsonUtil.putString(params, "usertype", slot);
		JsonUtil.putString(params, "distributionChannel", AppInfoUtil.getChannelName());
        JsonUtil.putString(params, "buildNumber", getBuildNumber());
        JsonUtil.putString(params, "bundleVersion", AppInfoUtil.getAppVersion());
        JsonUtil.putString(params, "logVersion", "4");
        JsonUtil.putString(params, "date", TimeUtils.getServerTimeString());
        JsonUtil.putString(params, "model", "android");
        JsonUtil.putString(params, "os", "android" + Build.VERSION.RELEASE);
        JsonUtil.putString(params, "deviceName", Build.MODEL);
        JsonUtil.putString(params, "type", type);
		JsonUtil.putString(params, "brand", Build.BRAND);
        JsonUtil.putNumber(params, "sessionId", HipuApplication.getInstance().getStartTime());
		JsonUtil.putString(params, "deviceID1", HipuApplication.getInstance().getImeiHash());
		JsonUtil.putStringArray(params, "MacIds1", new String[]{HipuApplication.getInstance().getMacAddressHash()});
		JsonUtil.putString(params, "appid", "kepu");
		JsonUtil.putString(params, "network", NetworkUtil.getNetworkType(HipuApplication.getInstance().getApplicationContext()));
		JsonUtil.putString(params, "operator", HipuApplication.getInstance().getNetworkOperator());
		JsonUtil.putNumber(params, "bucket_id", BucketManager.getInstance().getBucketId());
	}

	public void setSubType(String subType) {
		JsonUtil.putString(params, "subType", subType);
	}

	/**
	 * Nests context as a JSON object under the key context, next to subType, in the same params
	 * object.
	 */
	public void setSubTypeWithContext(String subType, JSONObject context) {
		JsonUtil.putString(params, "subType", subType);
		JsonUtil.putJson(params, "context", context);
	}
	
	public void putParam(String k, String v){
		JsonUtil.putString(params, k, v);
	}
	
	@Override
	public String toString() {
		return (params != null) ? params.toString() : null;
	}
}
