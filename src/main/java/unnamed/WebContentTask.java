/*
 * A GET task that streams a page straight to savePath through AppDataStore.saveWebContent instead
 * of parsing it, so handleJson is never reached. On success, response gets code 0. If saving
 * fails, response gets code -1 and READ_RESPONSE_FAILED is thrown into the retry path of execute.
 */
package unnamed;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * This class gets web content (html) and saves it to a path.
 */
public class WebContentTask extends BaseApiTask {
	static private final String TAG12 = WebContentTask.class.getSimpleName();

	private String savePath;
	
	public WebContentTask(String path, String url, final TaskListener listener) {
		super(listener, null);
		apiName = "GetWebContentTask";
        this.request = new ApiUrl("");
        this.request.setUrl(url);      
        this.request.setMethod("GET");
        savePath = path;
    }

    @Override
    protected void handleJson(JSONObject json) {
    	throw new RuntimeException("Not implemented");
	}
    
    @Override 
    protected void readResponse(InputStream stream) throws ApiException {
    	// With a null stream nothing is stored, so notifyFinished later substitutes the -9999
    	// response.
    	if (stream == null) {
    		return;
    	}
    	endTime = System.currentTimeMillis();
    	if (!AppDataStore.saveWebContent(savePath , stream) ) {
    		Logger2.error(TAG12, "empty response occur. API:\n" + request.getUrl());
            response = new ApiResult(-1, "empty response", null);
            try {
				stream.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
            throw new ApiException(TaskErrorCodes.READ_RESPONSE_FAILED);
		}
    	response = new ApiResult(0, null, null);
        try {
			stream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

    }
}
