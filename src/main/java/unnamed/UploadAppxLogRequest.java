/*
 * Sends an ad log to ads/upload-appx-log. On giving up, it queues the request's query as a pending
 * operation while ignoreResponse is set.
 */
package unnamed;

public class UploadAppxLogRequest  extends AdReportRequest {

	public UploadAppxLogRequest(TaskListener l) {
		super("ads/upload-appx-log", l, null);
		apiName = "upload-appx-log";
	}

	@Override
	protected void onGiveUp() {
		if (ignoreResponse) {
			AppDataStore.addPendingOperation("ads/upload-appx-log",
					request.getQuery(), null, false);
		}
	}
}
