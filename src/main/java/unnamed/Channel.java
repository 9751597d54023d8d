package unnamed;

import android.content.Context;

import java.util.Map;

/**
 * Transport contract: request reports through ResponseListener callbacks, while send is
 * synchronous and returns an int.
 */
public interface Channel {


    public void open();

    /**
     * 重置channel
     */
    public void reset();

    /**
     * 发起异步请求
     *
     * @param requestTag      标识请求上下文
     * @param context         执行上下文
     * @param uriString       请求url
     * @param header          请求header列表
     * @param timeout         过期时间
     * @param responseListener 结果回调
     * @param requestEntity   请求信息
     * @param callbackName    回调名称
     */
    public void request(final Object requestTag, final Context context, final String uriString,
                        final Map<String, String> header, final long timeout, final ResponseListener responseListener,
                        final RequestInfo requestEntity, final String callbackName);

    /**
     * 关闭连接
     */
    public void close();

    /**
     * http同步请求
     */
    public int send(final String url, final byte[] data, final ResponseCallback callback,
                    final ResponseData responseData);

    ResponseCache getCache();

    /**
     * Per-channel timeout, in milliseconds by its name.
     */
    long getTimeoutMillis();

}
