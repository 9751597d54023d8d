/*
 * Sends one answer for a channel as a gzipped JSON POST to interact/answer-questions and ignores
 * the reply. setAnswer() must run before the body is written.
 */
package unnamed;

import java.io.OutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerQuestionsRequest extends BaseApiTask {

    String channelId = null;
    String token = null;
    String answer = null;

    public AnswerQuestionsRequest(TaskListener listener, CompositeTask parent) {
        super(listener, parent);
        request = new ApiUrl("interact/answer-questions");
        apiName = "answer-questions";
        request.setMethod("POST");
        markPosted(true);
        request.setGzip(true);
    }

    public AnswerQuestionsRequest(TaskListener listener) {
        this(listener, null);
    }

    public void setAnswer(String token, String channelId, String answer) {
        this.channelId = channelId;
        this.token = token;
        this.answer = answer;
    }

    @Override
    public void writeRequestBody(OutputStream output) {
        // The body has the shape {"channel_id": c, "questions": [{"token": t, "answer": a}]}, with
        // the single answer wrapped in a one-element array.
        JSONObject json = new JSONObject();
        JsonUtil.put(json, "channel_id", channelId);
        JSONArray questionArray = new JSONArray();
        JSONObject jObj = new JSONObject();
        JsonUtil.put(jObj, "token", token);
        JsonUtil.put(jObj, "answer", answer);
        questionArray.put(jObj);
        // If adding the array fails, the stack trace is printed and the body goes out without
        // "questions".
        try {
            json.put("questions", questionArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        writeGzipped(output, json.toString().getBytes());
    }

    @Override
    protected void handleJson(JSONObject json) {
    }

}
