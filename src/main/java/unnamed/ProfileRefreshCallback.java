package unnamed;

/**
 * Re-runs refreshProfile when the avatar request reports back.
 */
class ProfileRefreshCallback implements Listener<Void> {
	final ProfileFragment fragment;

	ProfileRefreshCallback(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onResult(Void result) {
		fragment.refreshProfile();
	}
}
