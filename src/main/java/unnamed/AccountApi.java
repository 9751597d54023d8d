/*
 * Static entry points for account and news calls. Each method builds a request task, fills in its
 * parameters and queues it with tryStart, so results arrive later through the listener rather than
 * as return values. Account calls wrap a ResultListener in TaskListenerAdapter, and the news call
 * wraps a JsonResultListener in JsonListenerAdapter. Registration uses RegisterCallback2 instead,
 * so the new account can be stored on success. appId, deviceId and secret are computed once at
 * class load and shared by every call.
 */
package unnamed;

public class AccountApi {

    private static String appId = "kepu";
    private static String deviceId = DataSyncHelper.getDeviceId();
    /**
     * Computed once at class load by calling encryptPassword with the lower-cased device id in the
     * user position and appId in the password position, so every call on one device sends the same
     * secret.
     */
    private static String secret = LoginTask.encryptPassword(deviceId.toLowerCase(), appId);
    public static String sampleNewsJson = "{   \"status\":\"success\",   \"code\":\"0\",   \"result\":[      {         \"ctype\":\"news\",         \"docid\":\"news_2eb7c99c8b978da7425c11ad7570b89f\",         \"comment_count\":\"78\",         \"date\":\"2013-01-16 16:54:00\",         \"image\":\"http://image.techweb.com.cn/upload/2013/0116/1358326330400.jpg\",         \"source\":\"新浪\",         \"title\":\"外媒称阿里巴巴聘请投行欲IPO 融资40亿美元\"       },      {         \"ctype\":\"news\",         \"docid\":\"news_4c50bfb22b3b6d1021320e93cb1e1405\",         \"date\":\"2013-01-16 16:52:00\",         \"image\":\"http://image.techweb.com.cn/upload/2013/0116/1358326330400.jpg\",         \"source\":\"TechWeb\",         \"title\":\"金山网络CEO傅盛：安卓用户需警惕APP打包党\"      }   ]}";

    /**
     * 60 * 1000 + 1000 = 61000 milliseconds.
     */
    public static long timeoutMs = 1000 * 60 + 1000;

    private static TaskListener wrapListener(final ResultListener listener) {
        return new TaskListenerAdapter(listener);
    }

    public static int counter = 0;

    /**
     * Always returns null.
     */
    public static String getDefaultToken() {
        return null;
    }

    /**
     * Identifies the caller by device id and the device-derived secret rather than by a user
     * password.
     */
    public static void loginWithSecret(String username, ResultListener resultListener) {
        ResetPasswordParamsRequest task = new ResetPasswordParamsRequest(wrapListener(resultListener));
        task.setParam("username", username);
        task.setParam("appid", appId);
        task.setParam("secret", secret);
        task.setParam("deviceid", deviceId);
        task.tryStart();
    }

    public static void loginWithPasswordAndCode(String username, String code, String password, ResultListener listener) {
        ResetPasswordParamsRequest task = new ResetPasswordParamsRequest(wrapListener(listener));
        task.setParam("username", username);
        task.setParam("appid", appId);
        // Sends the salted hash from encryptPassword, not the plain password; the username is the
        // salt, so the same password gives different values for different users.
        task.setParam("password", LoginTask.encryptPassword(username, password));
        task.setParam("code", code);
        task.tryStart();
    }

    /**
     * Sends the same device id and secret as loginWithSecret, but through MobileRegisterRequest
     * and with no code or password.
     */
    public static void requestSmsCode(String mobile, ResultListener listener) {
        MobileRegisterRequest task = new MobileRegisterRequest(wrapListener(listener));
        task.putParam("mobile", mobile);
        task.putParam("deviceid", deviceId);
        task.putParam("appid", appId);
        task.putParam("secret", secret);
        task.tryStart();
    }

    public static void registerByMobile(String mobile, String password, final String code, ResultListener listener) {
        // Hashed once and passed both to the request and to RegisterCallback2, so the credits
        // stored on success match the value that was sent.
        String md5 = LoginTask.encryptPassword(mobile, password);
        MobileRegisterRequest task = new MobileRegisterRequest(new RegisterCallback2(md5, listener));
        task.putParam("mobile", mobile);
        task.putParam("deviceid", deviceId);
        task.putParam("code", code);
        task.putParam("password", md5);
        task.putParam("appid", appId);
        task.putParam("distribution", AppInfoUtil.getChannelName());
        task.tryStart();
    }

    private static TaskListener wrapJsonListener(final JsonResultListener listener) {
        return new JsonListenerAdapter(listener);
    }

    public static void fetchNewsList(String client, JsonResultListener listener) {
        WidgetNewsRequest task = new WidgetNewsRequest(wrapJsonListener(listener));
        // Asks for items 0 through 10 of the list; the fields value itself contains '&fields='
        // separators naming docid, date, title, url, image, source and comment_count.
        task.addParam("cstart", Integer.toString(0));
        task.addParam("cend", Integer.toString(10));
        task.addParam("fields", "docid&fields=date&fields=title&fields=url&fields=image&fields=source&fields=comment_count");
        task.tryStart();
    }

    public static void updateType(int type, ResultListener listener) {
        ClearMessage task = new ClearMessage(wrapListener(listener));
        task.addParam("type", type);
        task.tryStart();
    }

}
