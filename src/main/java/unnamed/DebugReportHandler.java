/*
 * Messages are handled on the looper passed in, so the upload and the shutdown run on that
 * looper's thread, not the sender's. Any other what value is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellatro.kepu.util.DebugReportService;

/**
 * The debug report service's worker: 1234 compresses and uploads the logs, 5678 ends the service.
 */
public class DebugReportHandler extends Handler {
    final DebugReportService service;

    public DebugReportHandler(DebugReportService service, Looper looper) {
        super(looper);
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1234) {
            DebugReportService.uploadLogs(service);
        } else if (msg.what == 5678) {
            DebugReportService.shutdownService(service);
        }
    }
}
