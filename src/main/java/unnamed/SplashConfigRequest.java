/*
 * Reuses LaunchScreenRequest's parsing of "result" into SplashConfig entries, but sends the
 * application's client-info JSON as a gzipped POST body.
 */
package unnamed;

import com.wellatro.kepu.HipuApplication;

import java.io.OutputStream;

public class SplashConfigRequest extends LaunchScreenRequest {

    public SplashConfigRequest(TaskListener listener) {
        super(listener);

        request.setMethod("POST");
        request.setGzip(true);
        post = true;
        // Set after super(), so it replaces the parent's "launch-screen".
        apiName = "getSplashConfig";
    }

    @Override
    protected void writeRequestBody(OutputStream output) {
        byte[] data = HipuApplication.getInstance().getClientInfoJson().getBytes();
        writeGzipped(output, data);
    }
}
