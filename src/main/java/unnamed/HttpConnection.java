/*
 * Performs one blocking GET, reading the whole body into memory before reporting it, and tracks a
 * CLOSED, CONNECTING, CONNECTED state in volatile fields. Callers run prepare first, which resets
 * the timeout flag and reports the start, then request. Once the connection is attempted, request
 * always ends in close, so the listener sees onComplete once, after either onSuccess or onFailure.
 * Another thread can end a read early with stopReading or call setTimedOut, which silences the
 * failure report for that request.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.HttpException;

/**
 * One GET of the connection layer over HttpURLConnection; its start, body, failure and end go to
 * the ResponseListener, with this connection as the request tag.
 */
public class HttpConnection {
    /**
     * Shared by all instances, so each connection gets a distinct, increasing id starting at 1.
     */
    private static final AtomicInteger nextId = new AtomicInteger(1);
    private final int connectId = nextId.getAndIncrement();
    private final ResponseListener listener;
    private final RequestInfo requestInfo = new RequestInfo();
    /**
     * Volatile so that threads other than the one running request see each change.
     */
    volatile ConnectState state = ConnectState.CLOSED;
    private volatile boolean reading = false;
    private volatile boolean timedOut = false;
    private HttpURLConnection conn;
    private InputStream in;

    public HttpConnection(ResponseListener listener) {
        this.listener = listener;
    }

    public int getConnectId() {
        return connectId;
    }

    public boolean isConnected() {
        return state == ConnectState.CONNECTED;
    }

    public void setTimedOut(boolean timedOut) {
        this.timedOut = timedOut;
    }

    public void prepare() {
        state = ConnectState.CONNECTING;
        timedOut = false;
        listener.onStart(this, System.currentTimeMillis());
    }

    public void request(String url, Map params) throws IOException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Object key : params.keySet()) {
                // The first parameter gets a question mark unless the URL already has one, and
                // every later parameter gets an ampersand. Example: url a?x=1 with params {k: v}
                // gives a?x=1&k=v. Only values are URL-encoded; keys are appended as they are.
                query.append(query.length() == 0 ? (url.indexOf('?') < 0 ? "?" : "&") : "&");
                query.append(key).append('=').append(URLEncoder.encode(String.valueOf(params.get(key)), "UTF-8"));
            }
        }
        String fullUrl = url + query;
        try {
            conn = (HttpURLConnection) new URL(fullUrl).openConnection();
            conn.connect();
            // CONNECTED is set once the connection opens, before any body arrives; getInputStream
            // can still throw, for example on an HTTP error status.
            state = ConnectState.CONNECTED;
            in = conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            reading = true;
            int n;
            // The flag is checked before each read, so stopReading takes effect only after the
            // current read returns, and the body passed on is whatever was read so far.
            while (reading && (n = in.read(buffer)) > 0) {
                body.write(buffer, 0, n);
            }
            // An empty ResponseData is passed; no status code or headers are read here.
            listener.onSuccess(this, System.currentTimeMillis(), fullUrl, body.toByteArray(), new ResponseData());
        } catch (IOException e) {
            // After setTimedOut(true) the IOException is not reported; otherwise every IOException
            // is reported as HTTP_GATEWAY_TIMEOUT, code 504.
            if (!timedOut) {
                onError(HttpStatus.HTTP_GATEWAY_TIMEOUT, new HttpException(e.getMessage()));
            }
        } finally {
            // Runs on success and failure alike, so onComplete always follows the outcome
            // callback.
            close();
        }
    }

    public void onError(HttpStatus status, HttpException e) {
        // The response argument is always null, and requestInfo is this connection's one instance,
        // shared with onComplete.
        listener.onFailure(this, System.currentTimeMillis(), status, null, e, requestInfo);
    }

    public void stopReading() {
        reading = false;
    }

    public void closeStreams() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            // already closed
        }
        in = null;
    }

    public void abort() {
        if (conn != null) {
            conn.disconnect();
        }
    }

    public void disconnect() {
        abort();
        state = ConnectState.CLOSED;
    }

    public void onDisconnected() {
        listener.onComplete(this, System.currentTimeMillis(), requestInfo);
    }

    public void close() {
        // Order matters: the read loop is stopped, streams are closed before the connection is
        // disconnected, and onComplete is reported last, after state is CLOSED.
        stopReading();
        closeStreams();
        disconnect();
        onDisconnected();
    }
}
