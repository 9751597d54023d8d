/*
 * Scrolls DocFeedbackActivity's scroll view to 300 pixels from the top, then toggles the soft
 * keyboard, as one deferred step.
 */
package unnamed;

import com.wellatro.kepu.ui.content.DocFeedbackActivity;

public class DocFeedbackScrollRunnable implements Runnable {

    final DocFeedbackActivity activity;

    public DocFeedbackScrollRunnable(DocFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.scrollView.scrollTo(0, 300);
        activity.toggleSoftInput();
    }
}
