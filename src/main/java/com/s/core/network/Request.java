/*
 * Holds one HTTP request: method code, URL, parameter map, callback, encryption flag and cache
 * key. It also tracks cancellation through an atomic flag and the Future of the task that runs it.
 * cancel() and release() stop the request, and reset() clears that state so the same object can be
 * run again.
 */
package com.s.core.network;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 请求封装类
 */
public class Request {

    /**
     * Any value other than 2 is reported as GET by getMethodName().
     */
    private int methodCode;                     // 请求方法（1为GET，2为POST）
    private String url;                         // 请求URL
    private Map<String, String> params;         // 请求参数
    private RequestCallback callback;        // 回调接口
    private boolean encrypted;                  // 是否加密
    /**
     * Atomic so the flag set by cancel() is visible to the thread running the request.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false); // 是否取消
    private Future<?> future;                   // 异步任务的Future对象（用于取消任务）
    private Object tag;                         // 请求标识
    private String cacheKey;                    // 缓存键

    public void setCallback(RequestCallback callback) {
        this.callback = callback;
    }

    /**
     * 默认构造函数
     */
    public Request() {
        // A no-argument request defaults to GET with an empty parameter map and no URL.
        this.methodCode = 1;
        this.params = new HashMap<>();
    }

    /**
     * 构造函数
     */
    public Request(int methodCode, String url, Map<String, String> params, RequestCallback callback) {
        this.methodCode = methodCode;
        this.url = url;
        // Copied, so later changes to the caller's map do not reach this request; null becomes an
        // empty map.
        this.params = params != null ? new HashMap<>(params) : new HashMap<>();
        this.callback = callback;
    }


    /**
     * 重置取消状态并清除Future对象
     */
    void reset() {
        cancelled.set(false);
        future = null;
    }

    /**
     * 释放资源
     */
    public void release() {
        // Cancels first, then drops the callback, so no result can be delivered afterwards.
        cancel();
        callback = null;
    }

    /**
     * 设置Future对象（用于取消任务）
     */
    void setFuture(Future<?> future) {
        this.future = future;
    }

    /**
     * 取消请求
     */
    public boolean cancel() {
        // The flag is set even when no task exists yet, so isCancelled() reports true before the
        // request is scheduled.
        cancelled.set(true);
        if (future != null && !future.isDone()) {
            // True only when a task was attached, had not finished, and Future.cancel(true)
            // succeeded; in every other case the result is false.
            return future.cancel(true);
        }
        return false;
    }

    public String getMethodName() {
        return methodCode == 2 ? "POST" : "GET";
    }

    // Getter方法
    public int getMethodCode() {
        return methodCode;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        // Returns the live map, so callers' changes affect the request directly.
        return params;
    }

    public RequestCallback getCallback() {
        return callback;
    }

    public boolean isCancelled() {
        return cancelled.get();
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }

    public void setCacheKey(String cacheKey) {

        this.cacheKey = cacheKey;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public void clearCacheKey() {
        this.cacheKey = null;
    }

    @Override
    public String toString() {
        return "YGRequest{" +
                "method=" + getMethodName() +
                ", url='" + url + '\'' +
                ", paramsCount=" + (params != null ? params.size() : 0) +
                ", encrypted=" + encrypted +
                ", cancelled=" + cancelled.get() +
                ", tag=" + tag +
                '}';
    }
}
