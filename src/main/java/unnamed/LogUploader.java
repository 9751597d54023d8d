/*
 * Streams one file from disk as the body of a POST to the log/upload-debug-report path under the
 * base API URL, naming it in the file query parameter and attaching the session cookie when there
 * is one. Every failure, including a missing file, is logged and reported as false rather than
 * thrown.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one gzipped log file to the server's debug report upload, with the session cookie.
 */
public class LogUploader {
    private static final String TAG = LogUploader.class.getSimpleName();
    private final String path;

    public LogUploader(String path) {
        this.path = path;
    }

    /** True when the server took the file. */
    public boolean upload() {
        File file = new File(path);
        HttpURLConnection conn = null;
        try {
            // Only the file's name, not its folder, is sent, URL-encoded so spaces and symbols
            // survive in the query.
            URL url = new URL(ApiUrl.getBaseUrl() + "log/upload-debug-report?file="
                    + URLEncoder.encode(file.getName(), "UTF-8"));
            conn = (HttpURLConnection) url.openConnection();
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // No compression happens here; the file's bytes are sent exactly as stored.
            conn.setRequestProperty("Content-Type", "application/gzip");
            String cookie = UserSession.getInstance().getCookie();
            if (cookie != null) {
                conn.setRequestProperty("Cookie", cookie);
            }
            // The output stream is opened before the file, and both are closed in the inner
            // finally once copying ends.
            OutputStream out = conn.getOutputStream();
            InputStream in = new FileInputStream(file);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                }
            } finally {
                in.close();
                out.close();
            }
            // Only status 200 counts as success; any other code, including other 2xx codes, gives
            // false.
            return conn.getResponseCode() == 200;
        } catch (Exception e) {
            Logger2.warn(TAG, "upload " + path + " failed: " + e);
            return false;
        } finally {
            if (conn != null) {
                // Runs on every path, including failures before any response.
                conn.disconnect();
            }
        }
    }
}
