package com.xiaomi.mipush.sdk;

/**
 * Stand-in for the Xiaomi push SDK's log sink: what the app hands to Logger.setLogger receives the
 * SDK's log lines.
 */
public interface LoggerInterface {
    void log(String content);

    void log(String content, Throwable t);
}
