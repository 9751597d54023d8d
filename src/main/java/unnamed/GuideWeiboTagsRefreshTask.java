/*
 * Runnable that calls the activity's retryOrFinish when it runs.
 */
package unnamed;

import com.wellatro.kepu.ui.guide.GuideWeiboTagsActivity;

public class GuideWeiboTagsRefreshTask implements Runnable {

	final GuideWeiboTagsActivity activity; 

	public GuideWeiboTagsRefreshTask(GuideWeiboTagsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		
		this.activity.retryOrFinish();
	}

}
