/*
 * Posts form-encoded JSON to home/channel-qa and turns the reply's questions array into Channel2
 * objects exposed through getQuestions. setContent must run before writeRequestBody, because it
 * builds the body string that is written as raw bytes.
 */
package unnamed;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChannelQaRequest extends BaseApiTask {

	private static final String TAG = ChannelQaRequest.class.getSimpleName();

	public LinkedList<Channel2> questions = null;

	String body = null;
	
	public ChannelQaRequest(TaskListener listener, CompositeTask d) {
		super(listener, d);
		request = new ApiUrl("home/channel-qa");
		apiName = "channel-qa";
		request.setMethod("POST");
		post = true;
	}
	
	public ChannelQaRequest(TaskListener listener){
		this(listener, null);
	}

	public LinkedList<Channel2> getQuestions() {
		return questions;
	}
	
	public void setContent(JSONObject json){
		String str = json.toString();
		Logger2.d(TAG, "content:\n" + str);
		try {
			str = URLEncoder.encode(str, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// If encoding fails, str stays as the raw JSON text. When encoding works, {"a":1} becomes
		// data=%7B%22a%22%3A1%7D.
		body = "data=" + str;
	}
	
	@Override
	protected void writeRequestBody(OutputStream o) {
		try {
			o.write(body.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleJson(JSONObject json) {
		if (json != null) {
			try {
				// getJSONArray throws when the key is missing, so questions stays null in that
				// case.
				JSONArray jsonQuestions = json.getJSONArray("questions");
				if (jsonQuestions != null) {
					// A fresh list replaces any earlier one. Entries for which fromJson returns
					// null are skipped, and a parse error part way through keeps the questions
					// already added.
					questions = new LinkedList<Channel2>();
					for (int i = 0; i < jsonQuestions.length(); i++) {
						JSONObject jsonQuestion = jsonQuestions.getJSONObject(i);
						Channel2 question = Channel2.fromJson(jsonQuestion);
						if (question != null) {
							questions.add(question);
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
}
