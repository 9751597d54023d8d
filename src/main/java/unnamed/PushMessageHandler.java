package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wellatro.kepu.HipuService;

import org.json.JSONObject;

/**
 * Takes each push message (its JSON text as Message.obj) on the main thread and keeps it as the
 * last push, which the home and news screens then offer.
 */
public class PushMessageHandler extends Handler {

    public PushMessageHandler(Looper looper) {
        super(looper);
    }

    @Override
    public void handleMessage(Message msg) {
        if (!(msg.obj instanceof String)) {
            return;
        }
        try {
            PushMessage push = PushMessage.fromJson(new JSONObject((String) msg.obj));
            if (push != null) {
                HipuService.saveLastPush(push);
                UserSession.getInstance().hasNewPush = true;
            }
        } catch (Exception e) {
            Logger2.warn("Push", "bad push message: " + msg.obj);
        }
    }
}
