package com.umeng.message;

import android.content.Context;
import android.os.Handler;

/**
 * Stand-in for the Umeng push agent. No network and no push message ever arrives, so it takes the
 * calls and keeps nothing: the message handler (a Handler that would get each push message's JSON
 * text as Message.obj) and the MessageClickHandler the app registers are never called.
 */
public class PushAgent {
    private static PushAgent instance;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void enable() {
    }

    public void disable() {
    }

    public void onAppStart() {
    }

    public void setDebugMode(boolean debug) {
    }

    public void setMessageHandler(Handler handler) {
    }

    public void setNotificationClickHandler(MessageClickHandler handler) {
    }
}
