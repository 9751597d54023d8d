package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's entry point (made by WXAPIFactory).
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /** Hands the request to WeChat; false when WeChat is not there to take it. */
    boolean sendReq(WXSendMessageReq req);
}
