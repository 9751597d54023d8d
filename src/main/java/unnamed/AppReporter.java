/*
 * Builds log events for user actions, app open and close, and ping latency, and posts each as a
 * log request; all but the ping also send a named event to StatsReporter. sendLog attaches a
 * callback that hands the content to LogReporter if posting fails or is cancelled.
 */
package unnamed;

import android.content.Context;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 记录一些事件，比如用户行为，api相应时间等
 * 
 */
public class AppReporter {
    private static final String TAG = AppReporter.class.getSimpleName();

    private AppReporter() {
    }

    /**
     * 如果有上下文，需设置sub type为action同时添加上下文
     */
    public static void reportAction(Context ctx, String action, String actionSrc) {
        // actionSrc is put into the context only when non-null; the action itself becomes the
        // event's sub type.
        LogEvent logEvent = new LogEvent();
        JSONObject context = new JSONObject();
        if (actionSrc != null)
            JsonUtil.putString(context, "actionSrc", actionSrc);

        logEvent.setSubTypeWithContext(action, context);
        sendLog(logEvent.toString());
        StatsReporter.reportEvent(ctx, action);
    }

    /**
     * 打开应用日志
     * 
     * @param fromContainer
     *            打开应用的入口
     */
    public static void reportOpenApp(Context ctx, int fromContainer) {
        LogEvent logEvent = new LogEvent("app");
        logEvent.setSubType("openApp");
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("fromContainer", String.valueOf(fromContainer));
        Logger2.info(TAG, "openApp:" + params);
        // fromContainer goes only to the StatsReporter params and the info log; the posted event
        // carries no context.
        StatsReporter.reportEventWithParams(ctx, "openApp", params);

        sendLog(logEvent.toString());
    }

    /**
     * 关闭应用日志
     * 
     * @param userTime
     *            单位：毫秒
     */
    public static void reportCloseApp(Context ctx, long userTime) {
        LogEvent logEvent = new LogEvent("app");
        JSONObject context = new JSONObject();
        // Integer division truncates: 1999 ms gives 1 second.
        JsonUtil.putNumber(context, "user_time", userTime / 1000);// 使用秒作为时间单位
        logEvent.setSubTypeWithContext("closeApp", context);
        sendLog(logEvent.toString());
        StatsReporter.reportEvent(ctx, "closeApp");
    }

    /**
     * Records ping latency and result code as an api_report event; nothing goes to StatsReporter.
     */
    public static void reportPing(long latencyMills, int result) {
        JSONObject json = new JSONObject();
        JsonUtil.putString(json, "api", "ping");
        JsonUtil.putNumber(json, "latency", latencyMills);
        JsonUtil.putNumber(json, "response", result);
        LogEvent logEvent = new LogEvent();
        logEvent.setSubTypeWithContext("api_report", json);
        sendLog(logEvent.toString());

    }

    private static void sendLog(String logContent) {
        LogSendCallback2 callback2 = new LogSendCallback2(logContent);
        PostLogRequest req = new PostLogRequest(callback2);
        Logger2.debug(TAG, "log content: \n" + logContent);
        // true marks the content as inline, so the request body is this string rather than a file.
        req.setContent(logContent, true);
        req.tryStart();
    }

}
