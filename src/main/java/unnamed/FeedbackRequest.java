/*
 * Builds a form from the feedback text, username, signed-in user id, optional document and channel
 * ids, and the app version, and posts it to proxy/feedback. setFeedback() and setSource() fill the
 * fields before the task runs. The reply is only logged.
 */
package unnamed;

import android.text.TextUtils;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Sends user feedback as a gzipped form body. While ignoreResponse is set, onGiveUp also
 * queues the same body as a pending operation.
 */
public class FeedbackRequest extends BaseApiTask {

    String feedbackText = null;
    String username = null;
    String docId = null;
    String channelId = null;
    String body = null;

    public FeedbackRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiUrl("proxy/feedback");
        apiName = "feedback";
        request.setMethod("POST");
        request.setGzip(true);
        post = true;
        ignoreResponse = true;
    }

    public FeedbackRequest(TaskListener listener) {
        this(listener, null);
    }

    public void setFeedback(String feedback, String username) {
        feedbackText = feedback;
        this.username = username;
    }

    public void setSource(String docId, String channelId) {
        this.docId = docId;
        this.channelId = channelId;
    }

    @Override
    protected void writeRequestBody(OutputStream output) {
        // body keeps the form text that was last sent.
        body = buildFormBody();
        writeGzipped(output, body.getBytes());
    }

    private String buildFormBody() {
        StringBuilder buf = new StringBuilder();
        // Only feedback and username go through formEncode; userid, docid and channel_id are
        // appended as given.
        buf.append("feedback=").append(formEncode(feedbackText)).append("&username=").append(formEncode(username));
        User a = UserSession.getInstance().getAccount();
        buf.append("&userid=").append(a.userId);
        if (!TextUtils.isEmpty(docId)) {
            buf.append("&docid=").append(docId);
        }
        if (!TextUtils.isEmpty(channelId)) {
            buf.append("&channel_id=").append(channelId);
        }
        // The version is joined directly to "android", so version 1.2 gives source=android1.2.
        buf.append("&source=android").append(AppInfoUtil.getAppVersion()).append("&appid=kepu");

        return buf.toString();
    }

    private static String formEncode(String value) {
        try {
            // A null value becomes the text "null", and spaces become "+"; for example, "a b"
            // encodes to "a+b".
            return URLEncoder.encode(String.valueOf(value), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return String.valueOf(value);
        }
    }

    @Override
    protected void handleJson(JSONObject json) {
        Logger2.d("feedback", "feedback response:" + json.toString());
    }

    @Override
    protected void onGiveUp() {
        // The form is rebuilt here instead of read from body, so it is queued even if
        // writeRequestBody never ran.
        if (ignoreResponse) {
            AppDataStore.addPendingOperation("proxy/feedback",
                    request.getQuery(), buildFormBody(), false);
        }
    }
}
