/*
 * Dialog button listener tied to one push message: both buttons dismiss the dialog, and only the
 * negative one then starts NewsActivity with the push's record id, title and push type.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.wellatro.kepu.ui.content.NewsActivity;

/**
 * Buttons of the dialog that offers the last push on the home screen: "go to news", the negative
 * button, opens the pushed news; the positive button, showing the alert text, only closes it.
 */
public class PushAlertListener implements TwoButtonDialogListener {

	final Activity activity;
	final PushMessage push;

	public PushAlertListener(Activity activity, PushMessage push) {
		this.activity = activity;
		this.push = push;
	}

	@Override
	public void onPositiveClick(Dialog dialog) {
		dialog.dismiss();
	}

	@Override
	public void onNegativeClick(Dialog dialog) {
		dialog.dismiss();
		// Started from the activity itself, so no NEW_TASK flag is needed, unlike
		// NotificationClickHandler.newsIntent.
		Intent intent = new Intent(activity, NewsActivity.class);
		intent.putExtra("docid", push.recordId);
		intent.putExtra("title", push.title);
		// 10: a pushed news, which NewsActivity prefetches with its push type
		intent.putExtra("source_type", 10);
		intent.putExtra("PT", push.pushType);
		activity.startActivity(intent);
	}
}
