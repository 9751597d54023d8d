package com.sina.weibo.sdk.exception;

/**
 * Stand-in for the Weibo SDK's error: a failed sign-in or request. For a request the message is
 * the service's answer (its JSON error body) or the I/O error.
 */
public class WeiboException extends RuntimeException {
    public WeiboException(String message) {
        super(message);
    }
}
