/*
 * Volley listener that, once a download completes, has GuideWeiboTagsActivity load the avatar from
 * its avatarCachePath.
 */
package unnamed;

import com.android.volley.Response.Listener;

import com.wellatro.kepu.ui.guide.GuideWeiboTagsActivity;

public class GuideWeiboTagsCallback implements Listener<Void> {

	final GuideWeiboTagsActivity activity;

	public GuideWeiboTagsCallback(GuideWeiboTagsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResponse(Void v) {
		this.activity.loadCachedAvatar(this.activity.avatarCachePath);
	}

}
