/*
 * Handler on the given looper that parses each message's String payload into a PushMessage and
 * routes it. Control pushes are acted on and never stored; other pushes are saved through
 * HipuService.saveLastPush, set the session's hasNewPush flag, and post a notification when they
 * carry a record id. A message without a String payload, or with invalid JSON, is dropped, the
 * latter with a warning.
 */
package unnamed;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.wellatro.kepu.HipuApplication;
import com.wellatro.kepu.HipuService;
import com.wellatro.kepu.R;
import com.wellatro.kepu.util.DebugReportService;

import org.json.JSONObject;

/**
 * Takes each push message (its JSON text as Message.obj) on the main thread. A control push asks
 * for the debug report ("debug") or is answered with a ping; any other is kept as the last push,
 * which the home and news screens then offer, and its news is announced by a notification.
 */
public class PushMessageHandler extends Handler {

    public PushMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        // instanceof also rejects a null obj, so no separate null check is needed.
        if (!(msg.obj instanceof String)) {
            return;
        }
        PushMessage push;
        try {
            push = PushMessage.fromJson(new JSONObject((String) msg.obj));
        } catch (Exception e) {
            Logger2.warn("Push", "bad push message: " + msg.obj);
            return;
        }
        HipuApplication app = HipuApplication.getInstance();
        if (push.isControlPush()) {
            // Any control push other than debug, including one with no record type, is answered
            // with a PingRequest for its record id.
            if ("debug".equals(push.recordType)) {
                DebugReportService.startReport(app);
            } else {
                new PingRequest(push.recordId).tryStart();
            }
            return;
        }
        // The push is stored and flagged even without a record id; only the notification depends
        // on one.
        HipuService.saveLastPush(push);
        UserSession.getInstance().hasNewPush = true;
        if (!TextUtils.isEmpty(push.recordId)) {
            showNotification(app, push);
        }
    }

    /** The push's title (the app's name when it has none) and alert; a tap opens the news. */
    private static void showNotification(Context context, PushMessage push) {
        // The record id's hash is both notification id and request code, so a second push for the
        // same record replaces its notification and updates the existing PendingIntent; records
        // whose hashes collide share one too.
        int id = push.recordId.hashCode();
        PendingIntent open = PendingIntent.getActivity(context, id,
                NotificationClickHandler.newsIntent(context, push), PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationCompat.Builder b = new NotificationCompat.Builder(context);
        // AutoCancel removes the notification once tapped, and the alert text serves as both body
        // and ticker.
        b.setContentTitle(TextUtils.isEmpty(push.title) ? context.getString(R.string.app_name) : push.title)
                .setContentText(push.alert).setTicker(push.alert).setSmallIcon(R.drawable.ic_launcher)
                .setAutoCancel(true).setContentIntent(open);
        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        nm.notify(id, b.build());
    }
}
