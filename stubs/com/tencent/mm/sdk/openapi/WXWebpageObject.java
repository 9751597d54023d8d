package com.tencent.mm.sdk.openapi;

/**
 * Stand-in for the WeChat SDK's web page share content: the page's address.
 */
public class WXWebpageObject {
    public String webpageUrl;
}
