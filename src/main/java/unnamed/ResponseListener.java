package unnamed;

import java.util.Map;

/**
 * 请求回调接口
 */
public interface ResponseListener {


    /**
     * 请求开始
     *
     * @param requestTag 请求标识
     * @param time       请求发起时间
     */
    public void onStart(Object requestTag, long time);

    /**
     * 数据传输进度更新。
     *
     * @param requestTag 请求标识
     * @param time       事件发生时间
     * @param byteSend   已经传输的字节数据
     * @param headers    回复的Response Header
     * @param entity     http请求实体
     */
    public void onProgress(Object requestTag, long time, long byteSend,
                           Map<String, String> headers, RequestInfo entity);

    /**
     * 请求失败。
     *
     * @param requestTag 请求标识
     * @param time       事件发生时间
     * @param httpStatus 错误状态码
     * @param headers    HTTP Response Headers
     * @param e          错误异常
     * @param entity     http请求对象
     */
    public void onFailure(Object requestTag, long time, HttpStatus httpStatus,
                          Map<String, String> headers, Throwable e, RequestInfo entity);

    /**
     * 请求成功。
     *
     * @param requestTag    请求标识
     * @param time          事件发生时间
     * @param url           URL
     * @param response      响应体
     * @param responseData  响应体的额外信息
     */
    public void onSuccess(Object requestTag, long time, String url,
                          byte[] response, ResponseData responseData);
    /**
     * 请求完成
     *
     * @param requestTag 请求标识
     * @param time       事件发生时间
     * @param entity     http请求对象
     */
    public void onComplete(Object requestTag, long time, RequestInfo entity);

    /**
     * DNS查询结果
     * @param apollEntity 查询信息
     */
    public void onQuery(DnsQuery apollEntity);
}
