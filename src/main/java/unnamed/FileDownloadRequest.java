/*
 * Downloads a URL as raw bytes and either streams them to a file or buffers them and stores them
 * in the image cache. download records the target and the mode, then runs the inherited GET.
 * Because the constructor sets binaryMode, the response reaches readBinary.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

/**
 * Used to GET data via HTTP, can read response data to a file directly.
 */
public class FileDownloadRequest extends BaseHttpRequest {
    String url2 = null;
    String filePath = null;
    boolean asBuffer = false;

    public FileDownloadRequest() {
        binaryMode = true;
    }

    /**
     * filePath and asBuffer must be set before request runs, because readBinary reads them during
     * the same call.
     */
    public boolean download(String url, String filePath, boolean asBuffer) {
        this.url2 = url;
        this.filePath = filePath;
        this.asBuffer = asBuffer;
        return request(url);
    }

    @Override
    protected void onJsonParsed(JSONObject json) {
        // Do nothing
    }

    @Override
    protected boolean readBinary(InputStream inputStream) throws Exception {
        // File mode creates the file if it is missing and overwrites its content, copying 4096
        // bytes at a time until end of stream.
        if (!asBuffer) {
            FileOutputStream outs = null;
            File outputFile = new File(filePath);
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            outs = new FileOutputStream(outputFile);
            byte[] buf = new byte[4096];
            int len = 0;
            while ((len = inputStream.read(buf)) > -1) {
                outs.write(buf, 0, len);
            }
            inputStream.close();
            outs.flush();
            outs.close();
            return true;
        } else {
            // Buffer mode starts with 30 KB and grows as needed. A read error closes the stream
            // and is rethrown.
            ByteArrayBuffer byteArrayBuffer = new ByteArrayBuffer(30 * 1024);
            byte[] byteBuffer = new byte[4096];
            try {
                int length = 0;
                while ((length = inputStream.read(byteBuffer)) > -1) {
                    byteArrayBuffer.append(byteBuffer, 0, length);
                }
                inputStream.close();
            } catch (IOException e) {
                inputStream.close();
                throw e;
            }
            // The cache key is filePath with the image directory and one separator removed, so
            // filePath must lie under that directory; for example, imageDir/a.jpg gives the key
            // a.jpg.
            ImageCache.saveImage(filePath.substring(StoragePaths.getImageDir().length() + 1), byteArrayBuffer.toByteArray());
            return true;
        }
    }
}
