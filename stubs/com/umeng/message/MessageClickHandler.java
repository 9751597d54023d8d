package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for the Umeng push SDK's notification-click callback: told when the user opens a push
 * notification, with the push message's JSON text.
 */
public interface MessageClickHandler {
    void onMessageClick(Context context, String message);
}
