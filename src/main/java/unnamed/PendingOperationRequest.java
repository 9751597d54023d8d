/*
 * Replays a stored PendingOperation. The endpoint comes from its operation field and the query
 * string from requestUrl. Non-empty postParams become a gzipped POST body; otherwise no body is
 * sent.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;

import org.json.JSONObject;

public class PendingOperationRequest extends BaseApiTask {

    private static final String TAG = PendingOperationRequest.class.getSimpleName();
    PendingOperation operation = null;

    public PendingOperationRequest(PendingOperation op, TaskListener listener,
            CompositeTask parent) {
        super(listener, parent);
        apiName = "pending-operation";
        operation = op;
        // operation must not be null, since its fields are read right here.
        request = new ApiUrl(operation.operation);
        request.setQueryString(operation.requestUrl);
        // Null or empty postParams leave post false, so writeRequestBody is not used.
        if (!TextUtils.isEmpty(operation.postParams)) {
            post = true;
            request.setMethod("POST");
            request.setGzip(true);
        }
    }

    public PendingOperationRequest(PendingOperation op, TaskListener listener) {
        this(op, listener, null);
    }

    public PendingOperation getOperation() {
        return operation;
    }

    @Override
    protected void writeRequestBody(OutputStream output) {
        // postParams is sent as stored, gzipped.
        writeGzipped(output, operation.postParams.getBytes());
    }

    @Override
    protected void handleJson(JSONObject json) {
        Logger2.info(TAG, "pending op response:\n" + json.toString());
    }

}
