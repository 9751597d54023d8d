/*
 * Sends an ad log to its own log-upload endpoint. On giving up, it queues the request's query as a
 * pending operation while ignoreResponse is set.
 */
package unnamed;

public class UploadXiaomiLogRequest extends AdReportRequest {
	public UploadXiaomiLogRequest(TaskListener l) {
		super("ads/upload-xiaomi-log", l, null);
		apiName = "upload-xiaomi-log";
	}
	
	@Override
	protected void onGiveUp() {
		if (ignoreResponse) {
			AppDataStore.addPendingOperation("ads/upload-xiaomi-log",
					request.getQuery(), null, false);
		}
	}
}
