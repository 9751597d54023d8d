/*
 * Posts the string held in body, gzip-compressed, to user/binding-location and ignores the reply.
 * Code in the package must set body before the request body is written.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONObject;

public class BindLocationRequest extends BaseApiTask {

	String body = null;

	public BindLocationRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);
		apiName = "binding-location";
		request = new ApiUrl("user/binding-location");
		request.setMethod("POST");
		request.setGzip(true);
		markPosted(true);
	}
	
	public BindLocationRequest(TaskListener listener){
		this(listener, null);
	}

	@Override
	protected void writeRequestBody(OutputStream o) {
		writeGzipped(o, body.getBytes());
	}

	@Override
	protected void handleJson(JSONObject json) {
	}

}
