/*
 * A static-only helper that builds an answer request, hands it to the activity and then starts it.
 */
package unnamed;

import com.wellatro.kepu.ui.content.NewsActivity;

/**
 * Sends the reader's answer to a channel question once the question popup closes.
 */
public class AnswerSubmitter {

    /**
     * The private constructor means no instances are made.
     */
    private AnswerSubmitter() {
    }

    public static void submitAnswer(NewsActivity activity, String questionId, String channelId, String answer) {
        AnswerQuestionsRequest request = new AnswerQuestionsRequest(null);
        request.setAnswer(questionId, channelId, answer);
        // The request is handed to the activity before tryStart, so the activity already holds it
        // when it begins.
        activity.registerTask(request);
        request.tryStart();
    }
}
