/*
 * Uploads a screenshot as a multipart/form-data POST. The clientInfo object taken from a JSON
 * string is sent as a text part and the image file as a binary part. The constructor builds the
 * query string and form fields once. doWork() checks the network, writes the parts, requires HTTP
 * 200 and hands the response stream to handleResponseStream. handleJson turns a success reply into
 * an ApiResult and an optional FeedbackItem. Any exception caught in doWork ends in an ApiResult
 * with code -1 rather than propagating.
 */
package unnamed;

import android.os.Build;

import com.wellatro.kepu.HipuApplication;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackImageUploader extends BaseApiTask {

    private static final String TAG = FeedbackImageUploader.class.getSimpleName();

    private String uploadUrl = "http://api.example/Website/feedback/upload-screenshot";
    private String filePath;
    private String infoJson;
    private Map<String, String> params;
    private FeedbackItem feedback;

    public FeedbackImageUploader(String picPath, String infoJson, TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        apiName = "uploadFeedbackImage";
        filePath = picPath;
        this.infoJson = infoJson;
        buildRequest();
    }

    private void buildRequest() {
        int networkType = HipuApplication.getInstance().getNetworkType();
        String net;
        // A network type of 1 is reported as wifi, and any other value as 2g.
        if (networkType == 1) {
            net = "wifi";
        } else {
            net = "2g";
        }

        // append params to url
        uploadUrl += "?appid=kepu&platform=" + String.valueOf(1)
                + "&version=010911"
                + "&cv=" + AppInfoUtil.getAppVersion()
                + "&net=" + net;

        params = new HashMap<String, String>();
        try {
            // If infoJson is not valid JSON or lacks a clientInfo object, the exception is printed
            // and params stays empty. The upload then carries only the image part.
            JSONObject json = new JSONObject(infoJson);
            JSONObject json2 = json.getJSONObject("clientInfo");
            params.put("clientInfo", json2.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void doWork() {
        Logger2.d(TAG, "execute");
        HttpURLConnection connection = null;
        BufferedInputStream is = null;
        OutputStream output = null;
        FileInputStream fileInputStream = null;
        PrintWriter writer = null;
        try {
            // Fails before any connection is opened when no network is available; the catch below
            // turns this into the failed result.
            if (!NetworkUtil.isNetworkAvailable()) {
                throw new TaskFailedException(3);
            }
            URL mUrl = new URL(uploadUrl);
            connection = (HttpURLConnection) mUrl.openConnection();
            connection.setConnectTimeout(6 * 1000);
            connection.setReadTimeout(20 * 1000);

            // disable keep alive on old platforms
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO) {
                System.setProperty("http.keepAlive", "false");
            }
            String c = UserSession.getInstance().getCookie();
            if (c != null) {
                connection.setRequestProperty("Cookie", c);
            }

            // prepare for POST
            connection.setDoInput(true);
            connection.setDoOutput(true);

            // The boundary is the current time in hex; for example, 1700000000000 gives
            // "18bcfe56800". It separates the parts and must match the value declared in
            // Content-Type.
            String boundary = Long.toHexString(System.currentTimeMillis());

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);

            File file = new File(filePath);

            output = connection.getOutputStream();
            // The writer and the raw stream share one connection stream. Each header block is
            // therefore flushed before raw bytes go straight to output; without those flushes,
            // headers and file bytes could reach the stream out of order.
            writer = new PrintWriter(new OutputStreamWriter(output, "UTF-8"), true);

            // Writes one text part per params entry: the boundary line, a Content-Disposition with
            // the key as the field name, a UTF-8 text/plain header, a blank line, then the value.
            for (String key : params.keySet()) {
                writer.append("--" + boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\""
                                + key + "\"").append("\r\n")
                        .append("Content-Type: text/plain; charset=UTF-8").append("\r\n")
                        .append("\r\n").append(params.get(key)).append("\r\n")
                        .flush();
            }

            // The image part is named "pic" and carries the file's name; its Content-Type is
            // guessed from the file extension.
            writer.append("--" + boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"pic\"; filename=\""
                            + file.getName() + "\"")
                    .append("\r\n")
                    .append("Content-Type: "
                            + URLConnection.guessContentTypeFromName(file.getName()))
                    .append("\r\n")
                    .append("Content-Transfer-Encoding: binary")
                    .append("\r\n").append("\r\n").flush();

            fileInputStream = new FileInputStream(file);

            int len = 0;
            byte[] buf = new byte[8192];
            // Copies the file in 8 KB chunks directly to the connection stream, outside the
            // writer's character encoding.
            while ((len = fileInputStream.read(buf)) > 0) {
                output.write(buf, 0, len);
            }
            output.flush();
            // The CRLF ends the file part, and the boundary followed by "--" ends the whole
            // multipart body.
            writer.append("\r\n").flush();

            writer.append("--" + boundary + "--").append("\r\n").flush();

            // Any status other than 200 is thrown as a generic exception, so it reaches the same
            // failed-result path as I/O errors.
            if (connection.getResponseCode() != 200) {
                throw new Exception("http error");
            }

            is = new BufferedInputStream(connection.getInputStream());
            handleResponseStream(is);
        } catch (Exception e) {
            setFailedResult();
            e.printStackTrace();
        } finally {
            // Each resource is released on its own, so one failing close does not skip the others.
            // Closing the writer also closes the connection's output stream.
            if (fileInputStream != null)
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (writer != null)
                writer.close();
            if (connection != null)
                connection.disconnect();
            if (is != null)
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }

    }

    @Override
    protected void handleJson(JSONObject json) {
        if (json == null) {
            setFailedResult();
            return;
        }

        // A reply counts as success only when status equals "success". Its code and profile_url
        // then become the ApiResult.
        int code = json.optInt("code");
        String profileUrl = json.optString("profile_url");
        String status = json.optString("status");

        if (profileUrl == null || status == null || !status.equals("success")) {
            setFailedResult();
            return;
        }

        response = new ApiResult(code, profileUrl, null);
        // A missing or malformed "feedback" object is only printed. getFeedback() stays null, but
        // the success result stands.
        try {
            JSONObject jsonMsg = json.getJSONObject("feedback");
            if (jsonMsg != null) {
                feedback = FeedbackItem.parse(jsonMsg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public FeedbackItem getFeedback() {
        return feedback;
    }

    private void setFailedResult() {
        response = new ApiResult(-1, null, null);
    }
}
