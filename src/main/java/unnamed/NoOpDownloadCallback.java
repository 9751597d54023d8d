/*
 * Download callback whose three methods all do nothing, for callers that need a callback but no
 * reaction.
 */
package unnamed;

public final class NoOpDownloadCallback implements DownloadCallback {

	@Override
	public void onProgress(String kind, int percent) { 
	}
	
	@Override 
	public void onError(int errorCode, String message) { 
	}

	@Override
	public void onFinished() {
	}
}
