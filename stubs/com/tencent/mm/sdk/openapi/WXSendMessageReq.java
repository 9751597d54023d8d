package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's send-message request: the message, a transaction id, and the scene
 * (0: a chat, 1: the timeline).
 */
public class WXSendMessageReq {
    public String transaction;
    public WXMediaMessage message;
    public int scene;
}
