/*
 * Volley success listener for the avatar download that reruns refreshProfile so the newly cached
 * image is decoded and shown.
 */
package unnamed;

import com.android.volley.Response;

class ProfileRefreshCallback implements Response.Listener<Void> {
	final ProfileFragment fragment;

	ProfileRefreshCallback(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResponse(Void result) {
		fragment.refreshProfile();
	}
}
