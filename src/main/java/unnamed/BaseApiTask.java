/*
 * Runs one HTTP API call on the task thread and turns the reply into an ApiResult stored in
 * response. execute opens the connection, picks timeouts, attaches the session cookie and, when
 * post is set, writes a body through writeRequestBody. It then hands the reply stream,
 * gzip-decoded if needed, to handleResponseStream, which calls readResponse. readResponse extracts
 * JSON for the subclass's handleJson, or uses parseRawResult when parseJson is false. Failures
 * re-enter execute until retriesLeft reaches zero, network errors are reported to ActionTracker
 * under api_report, and notifyFinished guarantees listeners see a non-null response.
 */
package unnamed;

import android.content.ContentValues;
import android.os.Build;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.util.NotifyService;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base class for HTTP API tasks: sends the request, retries on failure and parses the response.
 */
public abstract class BaseApiTask extends BaseTask {

    static private final String TAG3 = BaseApiTask.class.getSimpleName();
    /**
     * Shared by all tasks and seeded from the clock; reportSampledLatency draws from it.
     */
    static Random random = new Random(System.currentTimeMillis());

    /**
     * Subclasses must set this before execute, which reads its URL, method and gzip flag.
     */
    protected ApiUrl request = null;
    /**
     * Set by readResponse or by the non-200 branch of execute; notifyFinished fills in a -9999
     * placeholder if it is still null.
     */
    protected ApiResult response = null;
    /**
     * When true and the method is not GET, execute switches the connection to POST and calls
     * writeRequestBody.
     */
    protected boolean post = false;

    protected boolean cancelled = false;
    // whether the response body is parsed as json
    protected boolean parseJson = true;

    protected boolean ignoreResponse = false;
    /**
     * Sent as the api value in every api_report event; the value "best-news" also selects shorter
     * timeouts.
     */
    protected String apiName = "unknown";
    /**
     * startTime is taken when the plain-HTTP connection opens and endTime when the body has been
     * read; their difference is the latency that gets reported.
     */
    long startTime = 0;
    long endTime = 0;
    /**
     * Attempts left. Each execute call decrements it, so the initial value of 2 allows one first
     * try and one retry.
     */
    int retriesLeft = 2;

    public BaseApiTask(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
    }
    
    /**
     * Offers the task to TaskDispatcher up to four times, sleeping 10 ms between refusals; after
     * the fourth refusal it returns without further action.
     */
    public void tryStart() {
        boolean res = TaskDispatcher.getInstance().enqueue(this);
    	int count = 3;
    	while (!res && count > 0) {
    		try {
				Thread.sleep(10); // sleep 10 MS
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
    		res = TaskDispatcher.getInstance().enqueue(this);
    		count--;
    	}
    }

    public ApiResult getResponse() {
        return response;
    }

    public void setResponse(ApiResult response) {
        this.response = response;
    }

    public void markPosted(boolean post) {
        this.post = post;
    }

    // to be implemented by sub classes to write the post content
    protected void writeRequestBody(OutputStream out) throws TaskFailedException {
        // Default for tasks without a body. A subclass that calls markPosted(true) must override
        // this, otherwise every attempt ends in the catch block of execute.
        throw new TaskFailedException(TaskErrorCodes.API_NO_POST_CONTENT);
    }

    // called when the task gives up after a failure; no-op by default
    protected void onGiveUp() {
	    
    }

    @Override
	public void execute() throws CancelException, TaskFailedException {
        // Refuses to run once the retry budget is spent.
        if (retriesLeft < 1) {
            throw new TaskFailedException(3);
        }
        Logger2.debug(TAG3, "execute");
        retriesLeft--;
        UserSession session = UserSession.getInstance();
        session.getAccount();

        // Without a network, retrying cannot help, so the budget is zeroed, a latency of -1 is
        // reported and the task fails at once.
        if (!NetworkUtil.isNetworkAvailable()) {
            retriesLeft = 0;
            Logger2.warning(TAG3, "network is not connected");
            onGiveUp();
            ContentValues values = new ContentValues();
            values.put("api", apiName);
            values.put("latency", "-1");
            ActionTracker.trackActionWithValues(getContext(), "api_report", "api call", values);
            throw new TaskFailedException(3);
        }
        URL url;
        boolean isHttps = false;
        try {
            String urlStr = request.getUrl();
            if (urlStr.toLowerCase().startsWith("https://")) {
                isHttps = Boolean.TRUE;
            }
            // Spaces are the only characters escaped here; for example "a b" becomes "a%20b".
            urlStr = urlStr.replace(" ", "%20");
            url = new URL(urlStr);            
            Logger2.debug(TAG3, "request url = " + urlStr);
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
            throw new TaskFailedException(TaskErrorCodes.URL_FORMAT_ERROR);
        }

        if (isHttps) {
            try {
                connectHttps(url);
            } catch (Exception e) {
                e.printStackTrace();
                if (retriesLeft == 0) {
                    throw new CancelException();
                } else {
                    execute();
                }
            }
        } else {
            startTime = System.currentTimeMillis();
            HttpURLConnection conn = null;

            try {
                conn = (HttpURLConnection) url.openConnection();

                // reduce timeout for best news
                if (this.apiName != null && apiName.equals("best-news") && NotifyService.hasPrefetchedContent()) {
                    conn.setConnectTimeout(3000);
                    conn.setReadTimeout(6000);
                } else {
                    // Otherwise the slow-network flag on the application instance allows one extra
                    // second to connect: 5000 ms instead of 4000, with 8000 ms to read in both
                    // cases.
                    if (HipuApplication.getInstance().slowNetwork) {
                            conn.setConnectTimeout(5000);
                            conn.setReadTimeout(8000);
                        }
                    else {
                        conn.setConnectTimeout(4000);
                        conn.setReadTimeout(8000);
                    }
                }

                // gzip-decompression support
                conn.addRequestProperty("Accept-Encoding", "gzip, deflate");

                // disable keep-alive on old platforms
                if (Build.VERSION.SDK_INT < 8) {
                    // This sets a JVM-wide system property, so it affects every later connection
                    // in the process, not just this one.
                    System.setProperty("http.keepAlive", "false");
                }

                // The cookie that LoginTask.handleJson stores through UserSession is sent with
                // every request while it is present.
                String cookie = session.getCookie();
                if (cookie != null) {
                    conn.setRequestProperty("Cookie", cookie);
                }

                BufferedInputStream bis = null;
                // getInputStream sends the request and waits for the reply, so it must come after
                // all request properties are set.
                if (request.getMethod().equalsIgnoreCase("GET")) {
                    bis = new BufferedInputStream(conn.getInputStream());
                } else {
                    // POST
                    if (post) {
                        conn.setDoInput(true);
                        conn.setDoOutput(true);
                        conn.setRequestMethod("POST");
                        conn.setUseCaches(false);
                        // Redirects are not followed for POST, so a redirect reply is handled by
                        // the non-200 branch below.
                        conn.setInstanceFollowRedirects(false);
                        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        // This header must match how writeRequestBody encodes the body;
                        // WebViewApiTask sets both the gzip flag and a gzipped body.
                        if (request.isGzip()) {
                            conn.setRequestProperty("Content-Encoding", "gzip");
                        }
                        BufferedOutputStream out = new BufferedOutputStream((conn.getOutputStream()));
                        // The body must be fully written and the stream closed before
                        // getInputStream below, which sends the request.
                        writeRequestBody(out);
                        out.flush();
                        out.close();
                    }
                    bis = new BufferedInputStream(conn.getInputStream());
                }

                int responseCode = conn.getResponseCode();
                // A non-200 reply records its status and message in response and is reported as
                // code 702. It re-runs execute while retries remain; otherwise execute returns
                // with that response in place.
                if (responseCode != 200) {
                    response = new ApiResult(responseCode, conn.getResponseMessage(), null);
                    Logger2.warning(TAG3, "http error code:" + responseCode + "\nerror message:" + conn.getResponseMessage());
                    resolveErrorCode((Exception) null, responseCode);
                    if (retriesLeft > 0) {
                        execute();
                    }
                } else {
                    // gzip support
                    String encoding = conn.getHeaderField("Content-Encoding");
                    // Decoding follows the server's Content-Encoding header, not the
                    // Accept-Encoding value sent above.
                    if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
                        GZIPInputStream gzip = new GZIPInputStream(bis);
                        handleResponseStream(gzip);
                    } else {
                        handleResponseStream(bis);
                    }
                    reportSampledLatency();
                }
            } catch (Exception e) {
                // 800 stays the code for any exception other than the three kinds that
                // resolveErrorCode distinguishes.
                int errCode = 800;
                // ApiException is raised by this class's own reading and parsing, so only other
                // exceptions print a stack trace.
                if(!(e instanceof ApiException)) {
                    e.printStackTrace();
                }
                if ((e instanceof ApiException) || (e instanceof ConnectTimeoutException) || (e instanceof UnknownHostException)) {
                	errCode = resolveErrorCode(e, -1);
                }

                // Each retry is a recursive call, so this frame's finally block disconnects only
                // after the nested attempt has returned.
                if (retriesLeft > 0) {
                    execute();
                } else {
                    onGiveUp();
                    throw new TaskFailedException(errCode);
                }
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

    }

	/**
	 * Maps a failure to a report code and sends an api_report event for the recognised cases. A
	 * code above 0 is an HTTP status, and anything but 200 gives 702. Otherwise the exception
	 * decides: UnknownHostException gives 700, ConnectTimeoutException gives 701, and ApiException
	 * with error code 4 (an IOException while reading in readResponse) gives 704. Everything else
	 * is 800.
	 */
	private int resolveErrorCode(Exception ex, int code) {
		int errCode;
		ContentValues values = new ContentValues();
		values.put("api", apiName);
		// Latency is measured from the startTime of the current attempt.
		values.put("latency", String.valueOf(System.currentTimeMillis() - startTime));
		if (code > 0) {
			if (code == 200) {
				errCode = 703;
				values.put("response", "703");
				Logger2.error(TAG3, "response json parse error or response is empty");
			} else {
				errCode = 702;
				values.put("response", "702");
			}
		} else if (ex != null) {

			if (ex instanceof UnknownHostException) {
				errCode = 700;
				values.put("response", "700");
			} else if (ex instanceof ConnectTimeoutException) {
				errCode = 701;
				values.put("response", "701");
			} else if ((ex instanceof ApiException) && ((ApiException) ex).getErrorCode() == 4) {
				errCode = 704;
				values.put("response", "704");
			} else {
				errCode = 800;
			}			
			
			values.put("exception",ex.getClass().getSimpleName());
		} else {
			errCode = 800; // unknown
		}
		
		// only track the specific errors resolved above
		if (errCode < 800) {
			ActionTracker.trackActionWithValues(getContext(), "api_report", "api call", values);
		}
		return errCode;
	}

    /**
     * Runs after a successful read. random.nextInt(100) equals 3 for about one call in 100, and
     * endTime must already be set by readResponse; the latency is endTime - startTime, e.g. 1500 -
     * 1200 = 300 ms.
     */
    private void reportSampledLatency() {
        // report 1% of the consume times if the endTime has been set
        if ((random.nextInt(100) == 3) && endTime > 0) { // report 1% traffic
            long consumeTime = endTime - startTime;
            Logger2.warning(TAG3, " 1% consume time = " + consumeTime);
            ContentValues values = new ContentValues();
            values.put("api", apiName);
            values.put("latency", String.valueOf(consumeTime));
            values.put("response", String.valueOf(200));
            ActionTracker.trackActionWithValues(getContext(), "api_report", "api call", values);
        }
    }

    /**
     * After parsing, a response code of 33 starts a login with the stored account. LoginRequest
     * and RegisterRequest are excluded, so a login reply does not start another login.
     */
    protected void handleResponseStream(InputStream inputStream) throws ApiException {
        readResponse(inputStream);
        if (response != null && response.getCode() == 33) {
            Logger2.warning(TAG3, "connection SESSION_TIMEOUT_ERROR");
            if (!(this instanceof LoginRequest) && !(this instanceof RegisterRequest)) {
                HipuApplication.getInstance().loginByStoredAccount();
            }
        }
    }

    protected abstract void handleJson(JSONObject json);

    /**
     * Reads the whole body as UTF-8 in 2048-char chunks, then either extracts JSON or calls
     * parseRawResult. The result goes into response, and errors are thrown as ApiException so the
     * catch block in execute can classify them.
     */
    protected void readResponse(InputStream stream) throws ApiException {
        StringBuilder sb = new StringBuilder();
        try {
            Reader in = new InputStreamReader(stream, "UTF-8");
            char[] chars = new char[2048];
            int bytesRead;

        	do {
                bytesRead = in.read(chars);
                if (bytesRead > 0) {
                    sb.append(chars, 0, bytesRead);
                }
	        } while (bytesRead > -1);
            stream.close();
		} catch (IOException e) {
            e.printStackTrace();
            // Error code 4 is the one resolveErrorCode reports as 704.
            throw new ApiException(4);
        } catch (Throwable e) {
            // in case server breaks connection, we still have a chance to parse the response
            e.printStackTrace();
            Logger2.error(TAG3, "readAll  threw an exception");
            // A partial body of at least 10 characters is still parsed; anything shorter fails.
            if (sb.length() < 10) {
                Logger2.warning(TAG3, "net error " + "API_READ_RESPONSE_FAILED");
                throw new ApiException(TaskErrorCodes.READ_RESPONSE_FAILED);
            }
        }

        // endTime is taken when reading ends, before parsing, so the sampled latency excludes JSON
        // handling.
        endTime = System.currentTimeMillis();		
		String text = sb.toString();
		if (request != null) {
            Logger2.debug(TAG3, "api:  " + request.getName() + "  ++++ api reponse:\n" + text);
        }
		if (TextUtils.isEmpty(text) && request != null) {
            Logger2.info(TAG3, "empty response occur. API:\n" + request.getUrl());
            throw new ApiException(TaskErrorCodes.READ_RESPONSE_FAILED);
		}

        if (this.parseJson) {
            JSONObject json = extractJson(text);
            String status = JsonUtil.getString(json, "status");
            int code = JsonUtil.getInt(json, "code", -1);
            String message = JsonUtil.getString(json, "reason");

            // The call counts as a success if the code is 0 or the status is "success". For
            // example, {"status":"success","code":"5"} still reaches handleJson and is stored with
            // code 0.
            if (code == 0 || status.equalsIgnoreCase("success")) {
                handleJson(json);
                code = 0;
            } else {
                Logger2.warning(TAG3, "response error code = " + code + " message = " + message);
            }
            // getInt falls back to -1 when the code is missing, so a missing code still uses the
            // (code, message, json) form; only codes below -1 use the json-only constructor.
            if (code >= -1) {
                response = new ApiResult(code, message, json);
            } else {
                response = new ApiResult(json);
            }
        } else {
            Logger2.debug(TAG3, "need to handle none json result");
            try {
                // Non-JSON subclasses turn the text into an int code via parseRawResult; the base
                // version throws, which becomes PARSE_NON_JSON_FAILED.
                response = new ApiResult(parseRawResult(text), "", null);
            } catch (TaskFailedException e) {
                throw new ApiException(TaskErrorCodes.PARSE_NON_JSON_FAILED);
            }
        }
    }

    protected int parseRawResult(String text) throws TaskFailedException {
        throw new TaskFailedException(TaskErrorCodes.API_NO_POST_CONTENT);
    }

    /**
     * Parses the text between the first '{' and the last '}', so anything wrapped around the
     * object is dropped: cb({"a":1}); yields {"a":1}. With no '{' the index is -1, substring
     * throws, and that failure, like any other here, becomes PARSE_JSON_FAILED.
     */
    private JSONObject extractJson(String text) throws ApiException {
        JSONObject json = null;
        Logger2.debug(TAG3, "task finished");

        try {
            int index = text.indexOf("{");
            int lastIndex = text.lastIndexOf("}");
            String result = text.substring(index, lastIndex + 1);

            try {
                json = new JSONObject(result);
            } catch (JSONException e) {
                throw e;
            }
        } catch (StringIndexOutOfBoundsException e1) {
            e1.printStackTrace();
            throw new ApiException(TaskErrorCodes.PARSE_JSON_FAILED);
        } catch (Exception e2) {
            e2.printStackTrace();
            throw new ApiException(TaskErrorCodes.PARSE_JSON_FAILED);
        }
        return json;
    }

    @Override
    public void notifyFinished() {
        // TaskListenerAdapter and JsonListenerAdapter call getResponse().getCode() without a null
        // check, so a placeholder code of -9999 stands in when no reply was stored.
        if (response == null) {
            response = new ApiResult(-9999, null, null);
        }

        super.notifyFinished();
    }

    /**
     * Compresses the whole payload in memory first, then writes it in one call; an IOException is
     * printed and nothing more is written.
     */
    protected void writeGzipped(OutputStream out, byte[] bytes) {
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            GZIPOutputStream gos = new GZIPOutputStream(baos);
            gos.write(bytes);
            gos.close();
            byte[] zippedBytes = baos.toByteArray();
            baos.close();
            out.write(zippedBytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void connectHttps(URL url) throws Exception {
    	throw new Exception("not realized https");
    }
}
