package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Stand-in for the WeChat SDK's factory. The API it makes has no WeChat service behind it:
 * sendReq hands the message to the WeChat app through the system's plain-text share (its chat or
 * timeline share screen, by the request's scene), and answers false when WeChat is not installed.
 */
public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new LocalWXAPI(context.getApplicationContext());
    }

    private static class LocalWXAPI implements IWXAPI {
        private final Context context;

        LocalWXAPI(Context context) {
            this.context = context;
        }

        @Override
        public boolean registerApp(String appId) {
            return true;
        }

        @Override
        public boolean sendReq(WXSendMessageReq req) {
            WXMediaMessage msg = req.message;
            String url = msg.mediaObject != null ? msg.mediaObject.webpageUrl : null;
            StringBuilder text = new StringBuilder();
            if (!TextUtils.isEmpty(msg.description)) text.append(msg.description);
            if (!TextUtils.isEmpty(url)) text.append(text.length() > 0 ? " " : "").append(url);

            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setClassName("com.tencent.mm", req.scene == 1
                    ? "com.tencent.mm.ui.tools.ShareToTimeLineUI" : "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, msg.title);
            intent.putExtra(Intent.EXTRA_TEXT, text.toString());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (ActivityNotFoundException e) {
                return false;
            }
        }
    }
}
