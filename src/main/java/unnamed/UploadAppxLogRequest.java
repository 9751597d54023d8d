package unnamed;

public class UploadAppxLogRequest  extends AdReportRequest {

	public UploadAppxLogRequest(RequestListener2 l) {
		super("ads/upload-appx-log", l, null);
		apiName = "upload-appx-log";
	}

	@Override
	protected void clearWorkerThread() {
		// While ignoreResponse is still true, the same parameters are queued in AppDataStore as a
		// pending operation.
		if (ignoreResponse) {
			AppDataStore.addPendingOperation("ads/upload-appx-log",
					request.getParams(), null, false);
		}
	}
}
