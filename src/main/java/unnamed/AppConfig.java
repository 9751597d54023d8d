/*
 * Mutable holder for an app key, channel and token, each null until set, plus an enabled flag that
 * defaults to false.
 */
package unnamed;

public class AppConfig {
	String appKey = null;
	String channel = null;
	String token = null;
	/**
	 * Only writable here; nothing in this class reads it back.
	 */
	boolean enabled = false;

	public String getAppKey() {
		return this.appKey;
	}

	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}

	public String getChannel() {
		return this.channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public String getToken() {
		return this.token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
}
