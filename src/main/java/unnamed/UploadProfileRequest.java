/*
 * Uploads a profile picture as a multipart POST on its own connection instead of the request
 * field. The constructor stores the file path and fixed form fields. doWork writes those fields
 * and the file, then passes a 200 reply to handleResponseStream. handleJson accepts a reply only
 * when status is success, storing profile_url in profileUrl and in the task's response. Failures
 * such as no network, a non-200 code or a rejected reply leave response as an ApiResult with code
 * -1.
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

import org.json.JSONObject;

public class UploadProfileRequest extends BaseApiTask {

    private static final String TAG = UploadProfileRequest.class.getSimpleName();
    /**
     * The upload always goes to this fixed absolute address, not through an ApiUrl.
     */
    private String uploadUrl = "https://api.newsapp.example/Website/user/upload-profile";
    private Map<String, String> formFields;
    public String profileUrl;
    private String filePath;

    public UploadProfileRequest(String filePath, TaskListener listener, CompositeTask d) {
        super(listener, d);
        this.apiName = "update-info";
        this.filePath = filePath;
        buildFormFields();
    }

    private void buildFormFields() {
        this.formFields = new HashMap<>();
        this.formFields.put("appid", "YOUR_APP_ID");
        this.formFields.put("platform", String.valueOf(1));
        this.formFields.put("version", "010911");
        // net is wifi only when getNetworkType returns 1; every other value is sent as 2g.
        if (HipuApplication.getInstance().getNetworkType() == 1) {
            this.formFields.put("net", "wifi");
        } else {
            this.formFields.put("net", "2g");
        }
    }

    @Override
    public void doWork() {
        Logger2.d(TAG, "execute");
        HttpURLConnection urlConnection = null;
        FileInputStream fIn = null;
        BufferedInputStream in = null;
        PrintWriter writer = null;
        try {
            URL url;
            if (NetworkUtil.isNetworkAvailable()) {
                url = new URL(this.uploadUrl);
            } else {
                // This exception is caught below, so a missing network ends in markFailed rather
                // than escaping doWork.
                throw new TaskFailedException(3);
            }
            String charset = "UTF-8";
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setConnectTimeout(6000);
            urlConnection.setReadTimeout(20000);
            // Below API level 8, keep-alive is switched off for the whole process, since
            // System.setProperty is global.
            if (Build.VERSION.SDK_INT < 8) {
                System.setProperty("http.keepAlive", "false");
            }
            // The stored session cookie, when present, goes out as the Cookie header.
            String sessionId = UserSession.getInstance().getCookie();
            if (sessionId != null) {
                urlConnection.setRequestProperty("Cookie", sessionId);
            }
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            // The boundary is the current time in hex; for example, 255 ms gives ff. Each part
            // opens with -- plus this value, and the body ends with -- value --.
            String boundary = Long.toHexString(System.currentTimeMillis());
            String CRLF = "\r\n";
            urlConnection.setRequestMethod("POST");
            urlConnection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            File uploadFile = new File(this.filePath);
            OutputStream output = urlConnection.getOutputStream();
            // Autoflush fires only on println, so the explicit flush calls below push the text
            // onto output.
            writer = new PrintWriter(new OutputStreamWriter(output, charset), true);
            // HashMap order is unspecified, so the field parts may come in any order. Each part is
            // the boundary, a Content-Disposition naming the key, a text/plain header, a blank
            // line and the value.
            for (String key : this.formFields.keySet()) {
                writer.append("--" + boundary).append(CRLF);
                writer.append("Content-Disposition: form-data; name=\"" + key + "\"").append(CRLF);
                writer.append("Content-Type: text/plain; charset=" + charset).append(CRLF);
                writer.append(CRLF);
                writer.append(this.formFields.get(key)).append(CRLF).flush();
            }
            writer.append("--" + boundary).append(CRLF);
            writer.append("Content-Disposition: form-data; name=\"pic\"; filename=\"" + uploadFile.getName() + "\"").append(CRLF);
            writer.append("Content-Type: " + URLConnection.guessContentTypeFromName(uploadFile.getName())).append(CRLF);
            writer.append("Content-Transfer-Encoding: binary").append(CRLF);
            // This flush is needed because the file bytes are written straight to output,
            // bypassing the writer. Header text still buffered would otherwise land after the
            // data.
            writer.append(CRLF).flush();
            fIn = new FileInputStream(uploadFile);
            byte[] buf = new byte[8192];
            // Copies the file in 8192-byte chunks. read returns -1 at end of file, which ends the
            // loop.
            while (true) {
                int len = fIn.read(buf);
                if (len <= 0) {
                    break;
                }
                output.write(buf, 0, len);
            }
            output.flush();
            // The CRLF closes the file part before the final boundary marker.
            writer.append(CRLF).flush();
            writer.append("--" + boundary + "--").append(CRLF).flush();
            // Anything other than 200 becomes an exception, so the catch below marks the task
            // failed.
            if (urlConnection.getResponseCode() != 200) {
                throw new Exception("http error");
            }
            in = new BufferedInputStream(urlConnection.getInputStream());
            // The reply body is read only after a 200 status.
            handleResponseStream(in);
        } catch (Exception e) {
            // Every exception from the try lands here, including TaskFailedException, I/O errors
            // and the status check, and sets response to code -1.
            markFailed();
            e.printStackTrace();
        } finally {
            // Each resource is closed on its own, so one failing close does not skip the rest.
            // Closing the writer also closes the connection's output stream.
            if (fIn != null) {
                try {
                    fIn.close();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
            if (writer != null) {
                writer.close();
            }
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e22) {
                    e22.printStackTrace();
                }
            }
        }
    }

    @Override
    protected void handleJson(JSONObject json) {
        if (json == null) {
            markFailed();
            return;
        }
        // optInt gives 0 when code is missing. The local profileUrl hides the field until it is
        // copied at the end.
        int code = json.optInt("code");
        String profileUrl = json.optString("profile_url");
        String status = json.optString("status");
        // Only a status of exactly success is accepted. For example,
        // {"status":"success","code":0,"profile_url":"p.jpg"} yields ApiResult(0, "p.jpg", null)
        // and sets profileUrl to p.jpg.
        if (profileUrl == null || status == null || !status.equals("success")) {
            markFailed();
            return;
        }
        this.response = new ApiResult(code, profileUrl, null);
        this.profileUrl = profileUrl;
    }

    /**
     * Replaces any earlier response, so the last call here or in handleJson decides the result.
     */
    private void markFailed() {
        this.response = new ApiResult(-1, null, null);
    }
}
