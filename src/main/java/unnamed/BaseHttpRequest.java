/*
 * Runs one blocking HTTP GET with HttpURLConnection and turns a status 200 reply into either a
 * parsed JSON object for the subclass or raw bytes for readBinary. request calls openConnection,
 * then handleResponse checks status and encoding, and readResponse reads the text, checks code and
 * status, and calls onJsonParsed. connection, url and responseBody are written during one call and
 * read by later steps, so an instance handles one request at a time.
 */
package unnamed;

import android.text.TextUtils;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.util.zip.GZIPInputStream;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base http request class.
 */
public abstract class BaseHttpRequest {
    static final String TAG = BaseHttpRequest.class.getSimpleName();

    protected HttpURLConnection connection = null;
    protected URL url = null;
    protected String responseBody = null;
    /**
     * When true, readResponse hands the stream to readBinary and skips all JSON handling. The base
     * readBinary always throws, so a subclass that sets this must override it.
     */
    protected boolean binaryMode = false;


    /**
     * Returns false, with nothing sent, for an empty, malformed or unopenable URL. Only spaces are
     * escaped, as %20. POST mode disables caches and redirects and sets a form content type, but
     * it writes no body. Every request asks for gzip and sends the session cookie when one exists.
     */
    protected boolean openConnection(String urlString, boolean isPostRequest) {
        if (TextUtils.isEmpty(urlString)) {
            Logger2.d(TAG, "empty url");
            return false;
        }

        try {
            url = new URL(urlString.replace(" ", "%20"));
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return false;
        }

        try {
            connection = (HttpURLConnection) url.openConnection();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        // Both values are in milliseconds: 10 s to connect and 50 s per read.
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(50000);
        if (isPostRequest) {
            connection.setDoInput(true);
            connection.setDoOutput(true);
            try {
                connection.setRequestMethod("POST");
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(false);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        }

        connection.addRequestProperty("Accept-Encoding", "gzip, deflate");

        String cookie = UserSession.getInstance().getCookie();
        if (cookie != null)
            connection.setRequestProperty("Cookie", cookie);

        return true;
    }


    /**
     * GET method
     *
     * @return true means success
     */
    protected boolean request(String urlString) {
        boolean result = false;

        // Exceptions from opening or reading the body are printed and swallowed, so callers only
        // ever see false.
        if (!openConnection(urlString, false)) {
            Logger2.d(TAG, "Init httpUrlConnection failed");
        } else {
            try {
                InputStream inputStream = new BufferedInputStream(connection.getInputStream());
                result = handleResponse(inputStream);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }


    protected boolean handleResponse(InputStream inputStream) throws Exception {
        boolean result = false;
        int resCode = connection.getResponseCode();

        // Only status 200 is read. No Content-Encoding means a plain body and gzip is unwrapped.
        // Any other encoding returns false without reading. Other statuses are logged and the
        // connection is disconnected.
        if (resCode == HttpURLConnection.HTTP_OK) {
            String encoding = connection.getHeaderField("Content-Encoding");
            if (encoding == null) {
                result = readResponse(inputStream);
            } else if (encoding.equalsIgnoreCase("gzip")) {
                GZIPInputStream zippedStream = new GZIPInputStream(inputStream);
                result = readResponse(zippedStream);
            }
        } else {
            Logger2.error(TAG, "http error code:" + resCode + "\n"
                    + "error message:" + connection.getResponseMessage());
            connection.disconnect();
        }

        return result;
    }

    /**
     * Text mode buffers the whole body as UTF-8 in responseBody. A read failure is tolerated when
     * at least 20 chars arrived, so a truncated body can still be parsed; fewer chars, or an empty
     * body, throw. Acceptance needs code 0, code 41 or status success, and a missing code counts
     * as -1. Otherwise false is returned before onJsonParsed runs.
     */
    private boolean readResponse(InputStream inputStream) throws Exception {
        boolean result = false;
        if (binaryMode) {
            result = readBinary(inputStream);
        } else {
            StringBuilder sb = new StringBuilder();
            try {
                final Reader inr = new InputStreamReader(inputStream, "UTF-8");
                int r = 0;
                char[] buff = new char[2048];
                do {
                    r = inr.read(buff);
                    if (r > 0) {
                        sb.append(buff, 0, r);
                    }
                } while (r > -1);
                inputStream.close();
            } catch (Throwable e) {
                e.printStackTrace();
                Logger2.info(TAG, "readAll  threw an exception");
                if (sb.length() < 20) throw new Exception();
            }

            try {
                responseBody = sb.toString();
            } catch (Exception ex1) {
                responseBody = null;
            }

            if (responseBody == null || responseBody.length() < 1) {
                Logger2.warn(TAG, "empty response occur. API:\n" + url.getPath());
                throw new Exception();
            }

            JSONObject resultJson = parseJson(responseBody);
            String status = JsonUtil.getString(resultJson, "status");
            int code = JsonUtil.getInt(resultJson, "code", -1);
            JsonUtil.getString(resultJson, "reason");
            // code 41 is accepted as a successful response too
            if (!(code == 0 || status.equalsIgnoreCase("success") || code == 41)) return false;
            onJsonParsed(resultJson);
            result = true;
        }
        return result;
    }

    protected boolean readBinary(InputStream inputStream) throws Exception {
        throw new Exception();
    }

    private JSONObject parseJson(final String output) throws ApiException {
        Logger2.d(TAG, "task finished");
        JSONObject jobj = null;
        try {
            // Keeps the text from the first { to the last } inclusive, so cb({"code":0}) yields
            // {"code":0}. Without matching braces substring throws, and that is reported like a
            // JSON error, as PARSE_JSON_FAILED.
            String resultString = output.substring(output.indexOf("{"), output.lastIndexOf("}") + 1);
            jobj = new JSONObject(resultString);
        } catch (final StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            throw new ApiException(TaskErrorCodes.PARSE_JSON_FAILED);
        } catch (JSONException e) {
            e.printStackTrace();
            throw new ApiException(TaskErrorCodes.PARSE_JSON_FAILED);
        }
        return jobj;
    }

    /**
     * Receives the whole parsed object, and only after the response passed the acceptance check in
     * readResponse.
     */
    protected abstract void onJsonParsed(JSONObject json);
}
