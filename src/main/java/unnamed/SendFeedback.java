/*
 * Posts a feedback message to feedback/send-feedback as a gzipped JSON body. The body is built
 * from a caller-supplied template with the text inserted. The returned "feedback" object is parsed
 * into a FeedbackItem for getFeedback. setFeedback must be called before the body is written.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONException;
import org.json.JSONObject;

public class SendFeedback extends BaseApiTask {
    private FeedbackItem feedback;
    private String template;
    private String text;

    public SendFeedback(TaskListener l, CompositeTask parent) {
        super(l, parent);
        request = new ApiUrl("feedback/send-feedback");
        apiName = "sendFeedback";
        request.setMethod("POST");
        request.setGzip(true);
        post = true;
    }

    public void setFeedback(String text, String template){
        this.text = text;
        this.template = template;
    }

    @Override
    protected void writeRequestBody(OutputStream out) {
        writeGzipped(out, buildBody().getBytes());
    }

    private String buildBody() {
        String body = "";
        try {
            // The template must be a JSON object string: template {"type":"bug"} with text hi
            // gives {"type":"bug","text":"hi"}. If parsing fails, body stays empty and an empty
            // gzipped body is written.
            JSONObject feedback = new JSONObject(template);
            feedback.put("text", text);
            body = feedback.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return body;
    }

    @Override
    protected void handleJson(JSONObject result) {
        if (result != null) {
            try {
                // getJSONObject throws when "feedback" is missing, so feedback keeps its earlier
                // value, which is null on a new task.
                JSONObject jsonObject = result.getJSONObject("feedback");
                if (jsonObject != null) {
                    feedback = FeedbackItem.parse(jsonObject);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public FeedbackItem getFeedback() {
        return feedback;
    }
}
