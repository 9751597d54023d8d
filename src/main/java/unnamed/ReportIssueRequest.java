/*
 * Posts a JSON array report, gzipped, to proxy/report-issue and ignores the reply.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReportIssueRequest extends BaseApiTask {

    String report = null;

    public ReportIssueRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiUrl("proxy/report-issue");
        apiName = "report-issue";
        markPosted(true);
        request.setMethod("POST");
        request.setGzip(true);
    }

    public ReportIssueRequest(TaskListener listener) {
        this(listener, null);
    }

    public void setReport(JSONArray report) {
        // The array is turned into text and logged at once. setReport() must run before the body
        // is written, because report starts null.
        this.report = report.toString();
        Logger2.d("InternalReportAPI", this.report);
    }

    @Override
    protected void writeRequestBody(OutputStream output) {
        // The report text is sent as is, with no form key in front of it.
        writeGzipped(output, report.getBytes());
    }

    @Override
    protected void handleJson(JSONObject json) {
    }

}
