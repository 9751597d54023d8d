/*
 * Handles a login result for the profile fragment: it hides the loading bar, and on code 0 with a
 * login controller set, resets user state and restarts token binding and sync if the account id
 * differs from the one saved at click time, then refreshes the profile. Code -2 is silent; any
 * other result shows an error toast.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.HipuApplication;

class ProfileLoginCallback implements LoginResultCallback {
	final ProfileFragment fragment;

	ProfileLoginCallback(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(int code) {
		fragment.loadingBar.setVisibility(View.GONE);
		if (fragment.loginController != null && code == 0) {
			User account = UserSession.getInstance().getAccount();
			if (account.userId != fragment.lastUserId) {
				fragment.lastUserId = account.userId;
				HipuApplication.getInstance().flagT = true;
				User.resetAll();
				new XiaomiTokenBindRequest(null).tryStart();
				HipuApplication.getInstance().scheduleRepeatingSync();
			}
			fragment.refreshProfile();
		} else if (code != -2) {
			ToastUtil.showToastRes(2131296286, false);
		}
	}
}
