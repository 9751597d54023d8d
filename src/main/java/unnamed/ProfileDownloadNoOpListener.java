/*
 * Download callback that ignores every event; the profile fragment installs it on the offline
 * download service when pausing, so progress no longer reaches its views.
 */
package unnamed;

class ProfileDownloadNoOpListener implements DownloadCallback {
	final ProfileFragment fragment;

	ProfileDownloadNoOpListener(ProfileFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onError(int errCode, String msg) {
	}

	@Override
	public void onFinished() {
	}

	@Override
	public void onProgress(String appid, int progress) {
	}
}
