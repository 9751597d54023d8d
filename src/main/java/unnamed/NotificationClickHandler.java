/*
 * Handles a tap on a push notification by parsing the message JSON into a PushMessage and starting
 * NewsActivity for its record id; the static newsIntent builds that intent and is also used for
 * the notifications PushMessageHandler posts.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.umeng.message.MessageClickHandler;
import com.wellatro.kepu.ui.content.NewsActivity;

import org.json.JSONObject;

/**
 * Opens the news of a push notification the user tapped.
 */
public class NotificationClickHandler implements MessageClickHandler {

    @Override
    public void onMessageClick(Context context, String message) {
        PushMessage push = null;
        try {
            push = PushMessage.fromJson(new JSONObject(message));
        } catch (Exception e) {
            Logger2.warn("Push", "bad push message: " + message);
        }
        // Without a record id there is no news to open, so the tap does nothing.
        if (push == null || push.recordId == null || push.recordId.length() == 0) {
            return;
        }
        context.startActivity(newsIntent(context, push));
    }

    /** Opens the pushed news; also the click of the notification that PushMessageHandler posts. */
    public static Intent newsIntent(Context context, PushMessage push) {
        Intent intent = new Intent(context, NewsActivity.class);
        // NEW_TASK is needed because the given context need not be an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("docid", push.recordId);
        // Source type 10 marks pushed news, the same value PushAlertListener sends; unlike that
        // listener, no title extra is added.
        intent.putExtra("source_type", 10);
        intent.putExtra("PT", push.pushType);
        return intent;
    }
}
