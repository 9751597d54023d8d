/*
 * Handles the finish of the channel question request on the roles guide screen. For any task it
 * re-enables the finish button and unregisters the task. For a ChannelQaRequest it opens the
 * add-channel step with the returned channels, or submits the roles instead when the request
 * failed or returned a null list.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.guide.UserGuideRolesActivity;

import java.util.LinkedList;

public class RolesLoadCallback implements TaskListener {

    final UserGuideRolesActivity activity;

    public RolesLoadCallback(UserGuideRolesActivity act) {
        activity = act;
    }

    @Override
    public void onChildFinished(Task child) {
    }

    @Override
    public void onTaskFinished(Task finished) {
        activity.finishButton.setEnabled(true);
        activity.unregisterTask(finished);
        if (finished instanceof ChannelQaRequest) {
            activity.loadingView.setVisibility(View.GONE);
            ChannelQaRequest request = (ChannelQaRequest) finished;
            boolean requestResult = ((request.getResult().isSuccess()) && request.getResponse().isOk());
            if (requestResult) {
                LinkedList<Channel2> channels = request.getQuestions();
                if (null != channels) {
                    activity.loadingView.setVisibility(View.GONE);
                    // With more than nine channels the one at index 8 is deselected; a list of
                    // exactly nine is left as it is.
                    if (channels.size() > 9)
                        channels.get(8).selected = false;
                    UserGuideRolesActivity.openAddChannelFrom(activity, channels);
                    return;
                }
            }
            UserGuideRolesActivity.submitRolesFor(activity);
        }
    }

    @Override
    public void onCancel() {
    }
}
