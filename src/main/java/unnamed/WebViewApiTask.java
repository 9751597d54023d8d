/*
 * Fetches a page's raw text for a web view. The public constructor selects either GET (method 0)
 * or POST (method 1). For POST, writeRequestBody gzip-compresses the body and request.setGzip
 * marks it, so execute adds the matching Content-Encoding header. readResponse keeps the text in
 * result2 for getResponseText instead of parsing JSON. equals and hashCode compare tasks by
 * method, url and request body.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

import org.json.JSONObject;

/**
 * Fetches raw (non-json) text for a web view, via GET or a gzip-compressed POST.
 */
public class WebViewApiTask extends BaseApiTask {

    private static final String TAG13 = WebViewApiTask.class.getSimpleName();
    private String requestBody = null;
    private String url = null;
    /**
     * 0 for GET and 1 for POST; the constructor rejects any other value.
     */
    private int method = -1;
    private String result2 = null;

    private WebViewApiTask(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
    }

    public WebViewApiTask(String url, String requestBody, int method, final TaskListener listener) {
        // Tasks built through this constructor always have a null parent.
        this(listener, null);
        this.request = new ApiUrl("");
        this.request.setUrl(url);
        this.requestBody = requestBody;
        this.url = url;
        this.method = method;

        if (method == 0)
            this.request.setMethod("GET");
        else if (method == 1) {
            this.request.setMethod("POST");
            this.request.setGzip(true);
            markPosted(true);
        } else
            throw new IllegalArgumentException("This method only accept WebViewAPITask.GET and WebViewAPITask.POST");
    }

    public String getResponseText() {
        return result2;
    }

    @Override
    protected void readResponse(InputStream stream) throws ApiException {
        StringBuilder sb = new StringBuilder();

        try {
            Reader in = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
            char[] chars = new char[2048];

            int bytesRead;
            do {
                bytesRead = in.read(chars);
                if (bytesRead > 0) {
                    sb.append(chars, 0, bytesRead);
                }
            } while (bytesRead > -1);

            stream.close();
        } catch (Throwable e) {
            // in case server breaks connection, we still have a chance to parse the response
            Logger2.error(TAG13, "readAll  threw an exception");
            // Unlike the base class, any failure, IOException included, is tolerated once at least
            // 20 characters have been read.
            if(sb.length() < 20)
                throw new ApiException(TaskErrorCodes.READ_RESPONSE_FAILED);
        }

        endTime = System.currentTimeMillis();
        String text = sb.toString();
        if (this.request != null) {
            Logger2.debug(TAG13, "api:  " + request.getName() + "  ++++ api reponse:\n" + text);
        }
        if (TextUtils.isEmpty(text)) {
            Logger2.info(TAG13, "empty response occur. API:\n" + request.getUrl());
            throw new ApiException(TaskErrorCodes.READ_RESPONSE_FAILED);
        }

            // Only result2 is set here; response keeps whatever value it already had.
            result2 = text;

    }

    @Override
    protected void handleJson(JSONObject json) {
        throw new RuntimeException("Not implemented");
    }

    @Override
    protected void writeRequestBody(OutputStream out) {
        if (requestBody != null) {
            // A null body writes nothing; getBytes uses the platform default charset.
            writeGzipped(out, requestBody.getBytes());
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;

        WebViewApiTask that = (WebViewApiTask) o;

        // A null-safe comparison of method, requestBody and url. The listener and parent are not
        // compared, so two tasks for the same request are equal.
        return method == that.method && !(requestBody != null ? !requestBody.equals(that.requestBody) : that.requestBody != null) && !(url != null ? !url.equals(that.url) : that.url != null);
    }

    @Override
    public int hashCode() {
        // Combines the same three fields as equals with the usual 31 multiplier, so equal tasks
        // always have equal hashes.
        int result = requestBody != null ? requestBody.hashCode() : 0;
        result = 31 * result + (url != null ? url.hashCode() : 0);
        result = 31 * result + method;
        return result;
    }
}
