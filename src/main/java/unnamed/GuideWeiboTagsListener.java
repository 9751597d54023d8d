/*
 * Handles the result of a RecommendChannelRequest for GuideWeiboTagsActivity. On success with more
 * than one channel, it stores the channels in UserSession.pendingDocs and marks binding done.
 * Otherwise it calls fetchGuideData again while remainingRetries is above zero, decrementing it
 * each time.
 */
package unnamed;

import com.wellatro.kepu.ui.guide.GuideWeiboTagsActivity;

import java.util.LinkedList;

public class GuideWeiboTagsListener implements TaskListener {

    final GuideWeiboTagsActivity activity;

    public GuideWeiboTagsListener(GuideWeiboTagsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChildFinished(Task rst) {
        
    }

    @Override
    public void onTaskFinished(Task rst) {
        if (rst instanceof RecommendChannelRequest) {
            RecommendChannelRequest task = (RecommendChannelRequest) rst;
            if (task.getResult().isSuccessful() && task.getResponse().isSuccessful()) {
                LinkedList<Channel2> channels = task.getChannels();
                // A single channel counts as a failure, because the size must exceed 1.
                if (channels != null && channels.size() > 1) {
                    UserSession.getInstance().pendingDocs = channels;
                    this.activity.bindingDone = true;
                    return;
                }
            }
            // At 0 no further attempt is made, and bindingDone keeps its current value.
            if (this.activity.remainingRetries > 0) {
            	this.activity.remainingRetries--;
                this.activity.fetchGuideData();
            }
        }
    }

    @Override
    public void onCancel() {
        
    }

}
