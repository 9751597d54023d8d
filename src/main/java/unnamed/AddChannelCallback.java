/*
 * Handles the result of a channel-creation request for the add-channel guide screen. A successful
 * response hides the progress bar and passes the request to
 * UserGuideAddChannelActivity.handleAddChannelResult. A failure either calls the activity's onNext
 * again or, once the activity's shared retry counter is spent, gives up.
 */
package unnamed;

import android.view.View;

import com.wellatro.kepu.ui.guide.UserGuideAddChannelActivity;

public class AddChannelCallback implements TaskListener {

    final UserGuideAddChannelActivity activity;

    public AddChannelCallback(UserGuideAddChannelActivity act){
        activity = act;
    }

    @Override
    public void onChildFinished(Task child) {
    }

    @Override
    public void onTaskFinished(Task finished) {

        // Other task types are ignored, as are child and cancel events.
        if(finished instanceof CreateChannelRequest){
            CreateChannelRequest subscribeReq = (CreateChannelRequest) finished;
            boolean submitResult = ((subscribeReq.getResult().isSuccess())
                    && subscribeReq.getResponse().isOk());
            if(submitResult){
                activity.progressBar.setVisibility(View.GONE);

                UserGuideAddChannelActivity.handleAddChannelResult(activity, subscribeReq);

            } else {
                //Retry while attempts remain, otherwise reset the counter and report the failure.
                if(activity.maxChannelCount > 0){
                    // The progress bar stays visible while retries run, so the user sees one
                    // continuous wait.
                    activity.maxChannelCount--;
                    activity.onNext(null);

                } else {
                    activity.progressBar.setVisibility(View.GONE);
                    // Resetting to 6 gives the next attempt a fresh budget: six more failures each
                    // call onNext, and the seventh shows the toast and re-enables the next button.
                    activity.maxChannelCount = 6;
                    Toaster.showToastRes(2131296283, false);
                    activity.nextButton.setEnabled(true);
                }
            }
        }
    }

    @Override
    public void onCancel() {
    }
}
