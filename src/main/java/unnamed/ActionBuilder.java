/*
 * Maps a type string to an ActionType, ignoring case, with unknown or null strings giving
 * DONOTHING; setUrl can then change the type before build copies both fields into an Action.
 */
package unnamed;

import android.text.TextUtils;

// parser of action
public class ActionBuilder {

	ActionType type = ActionType.DONOTHING;

	String url = null;

	public ActionBuilder(String t) {
		if ("url".equalsIgnoreCase(t)) {
			type = ActionType.OPENWEBVIEW;
		} else if ("article".equalsIgnoreCase(t)) {
			type = ActionType.OPENDOC;
		} else if ("channel".equalsIgnoreCase(t)) {
			type = ActionType.OPENCHANNEL;
		} else if ("nodefinenow".equalsIgnoreCase(t)) {
			type = ActionType.DOWNLOADAPK;
		} else {
			type = ActionType.DONOTHING;
		}
	}
	
	public ActionBuilder setUrl(String url) {
		this.url = url;
		// Only OPENWEBVIEW is changed: a non-empty URL ending in .apk, such as x.apk, makes it
		// DOWNLOADAPK.
		if (type == ActionType.OPENWEBVIEW)
		if (!TextUtils.isEmpty(url)) {
			if (url.endsWith(".apk")) {
				type = ActionType.DOWNLOADAPK;
			}
		}
		return this;
	}
	
	public Action build() {
		return new Action(this);
	}

}
