/*
 * Signs request parameters with a shared secret. Eight required values are concatenated in a fixed
 * order, hashed and hex-encoded, then the secret is appended and the result is hashed and
 * hex-encoded again. Null is returned when the secret or any required key is missing, or when
 * hashing throws.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class SecretSigner implements RequestSigner {
	private String appKey = null;
	private String secret = null;

	public SecretSigner(String appKey, String secret) {
		this.appKey = appKey;
		this.secret = secret;
	}

	@Override
	public String getAppKey() {
		return this.appKey;
	}

	@Override
	public String sign(Map<String, String> params) {
		// A key present with a null value still passes this check and is appended as the text
		// null.
		if(this.secret != null && params.containsKey("appkey") && params.containsKey("channel") && params.containsKey("app_version") && params.containsKey("platform") && params.containsKey("sdk_version") && params.containsKey("utdid") && params.containsKey("t") && params.containsKey("v")) {
			try {
				return this.computeSign(params.get("appkey"), params.get("channel"), params.get("app_version"), params.get("platform"), params.get("sdk_version"), params.get("utdid"), params.get("t"), params.get("v"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	private String computeSign(String appkey, String channel, String appVersion, String platform, String sdk_version, String utdid, String t, String v) throws UnsupportedEncodingException {
		StringBuffer buffer = new StringBuffer();
		buffer.append(appkey).append(channel).append(appVersion).append(platform).append(sdk_version).append(utdid).append(t).append(v);
		byte[] encrypted = HashUtils.digest(buffer.toString().getBytes("UTF-8"));
		String md5 = HashUtils.toHex(encrypted);
		String full = md5 + this.secret;
		// Unlike the first pass, this encodes with the platform default charset.
		byte[] fullEncrypted = HashUtils.digest(full.getBytes());
		String sign = HashUtils.toHex(fullEncrypted);
		return sign;
	}
}
