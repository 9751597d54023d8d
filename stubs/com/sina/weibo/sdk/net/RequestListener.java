package com.sina.weibo.sdk.net;

import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Stand-in for the Weibo SDK's request callback: the service's answer text, or the error.
 */
public interface RequestListener {
    void onComplete(String response);

    void onWeiboException(WeiboException exception);
}
